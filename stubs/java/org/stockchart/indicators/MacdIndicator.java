// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.series.BarSeries;
import org.stockchart.series.LinearSeries;
import org.stockchart.series.SeriesBase;

/** MACD(12,26,9): MACD = EMA12 - EMA26, signal = EMA9 of MACD, histogram = MACD - signal. */
public class MacdIndicator extends AbstractIndicator {
    private final LinearSeries mDstMacd, mDstSignal;
    private final BarSeries mDstHistogram;

    public MacdIndicator(SeriesBase<?> src, int valueIndex, LinearSeries dstMacd, LinearSeries dstSignal, BarSeries dstHistogram) {
        super(src, valueIndex);
        mDstMacd = dstMacd;
        mDstSignal = dstSignal;
        mDstHistogram = dstHistogram;
    }

    public LinearSeries getDstMacd() {
        return mDstMacd;
    }

    @Override
    public void recalc() {
        double[] v = values(mValueIndex), fast = ema(v, 12), slow = ema(v, 26), macd = new double[v.length];
        for (int i = 0; i < v.length; i++) macd[i] = fast[i] - slow[i];
        double[] signal = ema(macd, 9), histogram = new double[v.length];
        for (int i = 0; i < v.length; i++) histogram[i] = macd[i] - signal[i];
        put(mDstMacd, macd);
        put(mDstSignal, signal);
        put(mDstHistogram, histogram);
    }
}
