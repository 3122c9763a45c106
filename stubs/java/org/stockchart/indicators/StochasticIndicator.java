// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

/** %K = (close - lowest low) / (highest high - lowest low) * 100 over the periods count; %D = SMA3 of %K. */
public class StochasticIndicator extends AbstractIndicator {
    private final LinearSeries mDstSlowK, mDstSlowD;

    public StochasticIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dstSlowK, LinearSeries dstSlowD) {
        super(src, valueIndex);
        mDstSlowK = dstSlowK;
        mDstSlowD = dstSlowD;
    }

    public LinearSeries getDstSlowK() { return mDstSlowK; }
    public LinearSeries getDstSlowD() { return mDstSlowD; }

    @Override
    public void recalc() {
        // high, low, close of stock points; the single value of line points
        double[] high = values(1), low = values(2), close = values(3), k = new double[close.length];
        for (int i = 0; i < k.length; i++) {
            double hh = i < mPeriodsCount - 1 ? Double.NaN : -Double.MAX_VALUE, ll = Double.MAX_VALUE;
            for (int j = Math.max(0, i - mPeriodsCount + 1); j <= i; j++) {
                hh = Math.max(hh, high[j]);
                ll = Math.min(ll, low[j]);
            }
            k[i] = hh == ll ? 50 : (close[i] - ll) / (hh - ll) * 100;
        }
        put(mDstSlowK, k);
        put(mDstSlowD, sma(k, 3));
    }
}
