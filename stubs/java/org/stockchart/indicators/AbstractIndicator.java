// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.indicators;

import org.stockchart.points.LinePoint;
import org.stockchart.series.SeriesBase;

/**
 * Computes output series from the values at valueIndex of a source series' points. Work is done
 * on arrays aligned with the source points, NaN where a value is not yet defined.
 */
public abstract class AbstractIndicator {
    protected final SeriesBase<?> mSrc;
    protected final int mValueIndex;
    protected int mPeriodsCount = 20;

    protected AbstractIndicator(SeriesBase<?> src, int valueIndex) {
        mSrc = src;
        mValueIndex = valueIndex;
    }

    public void setPeriodsCount(int count) {
        mPeriodsCount = count;
    }

    public abstract void recalc();

    /** The source values at index (the last one for points with fewer values). */
    protected double[] values(int index) {
        double[] v = new double[mSrc.getPointCount()];
        for (int i = 0; i < v.length; i++) {
            double[] p = mSrc.getPointAt(i).getValues();
            v[i] = p[Math.min(index, p.length - 1)];
        }
        return v;
    }

    protected static double[] sma(double[] v, int n) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            double s = 0;
            for (int j = i - n + 1; j <= i; j++) s += j < 0 ? Double.NaN : v[j];
            r[i] = s / n;
        }
        return r;
    }

    /** EMA with k = 2/(n+1), seeded with the first defined SMA(n). */
    protected static double[] ema(double[] v, int n) {
        double[] s = sma(v, n), r = new double[v.length];
        double k = 2.0 / (n + 1), prev = Double.NaN;
        for (int i = 0; i < v.length; i++) {
            r[i] = prev = Double.isNaN(prev) ? s[i] : prev + k * (v[i] - prev);
        }
        return r;
    }

    /** Replaces dst's points with the defined tail of v, offset to line up with the source. */
    protected void put(SeriesBase<LinePoint> dst, double[] v) {
        int f = 0;
        while (f < v.length && Double.isNaN(v[f])) f++;
        dst.getPoints().clear();
        dst.setIndexOffset(mSrc.getIndexOffset() + f);
        for (int i = f; i < v.length; i++) dst.getPoints().add(new LinePoint(v[i]));
    }
}
