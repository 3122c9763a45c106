// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

public class SmaIndicator extends AbstractIndicator {
    private final LinearSeries mDst;

    public SmaIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dst) {
        super(src, valueIndex);
        mDst = dst;
    }

    @Override
    public void recalc() {
        put(mDst, sma(values(mValueIndex), mPeriodsCount));
    }
}
