// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

/** The visible window of point indices; automatic (all points) until view values are set or it is moved. */
public class AxisRange {
    public enum ViewValues { SCROLL_TO_FIRST }

    private boolean mMovable, mZoomable, mAuto = true;
    private double mMin, mMax;

    public void setMovable(boolean movable) { mMovable = movable; }
    public void setZoomable(boolean zoomable) { mZoomable = zoomable; }

    public void setViewValues(double a, double b) {
        mMin = Math.min(a, b);
        mMax = Math.max(a, b);
        mAuto = false;
    }

    public void setViewValues(ViewValues v) {
        mMax -= mMin;
        mMin = 0;
    }

    /** {min, max} of the window for a series extent of count points. */
    public double[] getWindow(int count) {
        return mAuto || mMax <= mMin ? new double[] { 0, Math.max(count, 1) } : new double[] { mMin, mMax };
    }

    /** Pans by a fraction of the window width. */
    public void move(double fraction, int count) {
        if (!mMovable) return;
        double[] w = getWindow(count);
        double d = fraction * (w[1] - w[0]);
        setViewValues(w[0] + d, w[1] + d);
    }

    /** Scales the window width around its centre (at least 2 points wide). */
    public void zoom(double factor, int count) {
        if (!mZoomable) return;
        double[] w = getWindow(count);
        double c = (w[0] + w[1]) / 2, h = Math.max(1, (w[1] - w[0]) / 2 * factor);
        setViewValues(c - h, c + h);
    }
}
