// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

/** SMA(20) shifted up and down by 2.5 percent. */
public class EnvelopesIndicator extends AbstractIndicator {
    private static final double PERCENT = 2.5;
    private final LinearSeries mDstUpperEnvelope, mDstLowerEnvelope;

    public EnvelopesIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dstUpperEnvelope, LinearSeries dstLowerEnvelope) {
        super(src, valueIndex);
        mDstUpperEnvelope = dstUpperEnvelope;
        mDstLowerEnvelope = dstLowerEnvelope;
    }

    public LinearSeries getDstUpperEnvelope() { return mDstUpperEnvelope; }
    public LinearSeries getDstLowerEnvelope() { return mDstLowerEnvelope; }

    @Override
    public void recalc() {
        double[] sma = sma(values(mValueIndex), mPeriodsCount), up = new double[sma.length], down = new double[sma.length];
        for (int i = 0; i < sma.length; i++) {
            up[i] = sma[i] * (1 + PERCENT / 100);
            down[i] = sma[i] * (1 - PERCENT / 100);
        }
        put(mDstUpperEnvelope, up);
        put(mDstLowerEnvelope, down);
    }
}
