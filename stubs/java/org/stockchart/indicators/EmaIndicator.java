// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

public class EmaIndicator extends AbstractIndicator {
    private final LinearSeries mDst;

    public EmaIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dst) {
        super(src, valueIndex);
        mDst = dst;
    }

    @Override
    public void recalc() {
        put(mDst, ema(values(mValueIndex), mPeriodsCount));
    }
}
