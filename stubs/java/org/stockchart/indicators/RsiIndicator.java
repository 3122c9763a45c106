// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import java.util.Arrays;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

/** Wilder's RSI over the periods count. */
public class RsiIndicator extends AbstractIndicator {
    private final LinearSeries mDst;

    public RsiIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dst) {
        super(src, valueIndex);
        mDst = dst;
    }

    public LinearSeries getDst() {
        return mDst;
    }

    @Override
    public void recalc() {
        int n = mPeriodsCount;
        double[] v = values(mValueIndex), r = new double[v.length];
        Arrays.fill(r, Double.NaN);
        double gain = 0, loss = 0;
        for (int i = 1; i < v.length; i++) {
            double d = v[i] - v[i - 1], up = Math.max(d, 0), down = Math.max(-d, 0);
            if (i <= n) {
                gain += up / n;
                loss += down / n;
            } else {
                gain = (gain * (n - 1) + up) / n;
                loss = (loss * (n - 1) + down) / n;
            }
            if (i >= n) r[i] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
        }
        put(mDst, r);
    }
}
