// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

/** SMA(20) and bands at SMA +/- 2 standard deviations. */
public class BollingerBandsIndicator extends AbstractIndicator {
    private final LinearSeries mDstSMA, mDstUpperBand, mDstLowerBand;

    public BollingerBandsIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dstSMA, LinearSeries dstUpperBand, LinearSeries dstLowerBand) {
        super(src, valueIndex);
        mDstSMA = dstSMA;
        mDstUpperBand = dstUpperBand;
        mDstLowerBand = dstLowerBand;
    }

    public LinearSeries getDstSMA() { return mDstSMA; }
    public LinearSeries getDstUpperBand() { return mDstUpperBand; }
    public LinearSeries getDstLowerBand() { return mDstLowerBand; }

    @Override
    public void recalc() {
        int n = mPeriodsCount;
        double[] v = values(mValueIndex), sma = sma(v, n), up = new double[v.length], down = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            double s = 0;
            for (int j = Math.max(0, i - n + 1); j <= i; j++) s += (v[j] - sma[i]) * (v[j] - sma[i]);
            double d = 2 * Math.sqrt(s / n);
            up[i] = sma[i] + d;
            down[i] = sma[i] - d;
        }
        put(mDstSMA, sma);
        put(mDstUpperBand, up);
        put(mDstLowerBand, down);
    }
}
