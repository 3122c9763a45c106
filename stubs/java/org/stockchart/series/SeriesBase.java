// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.series;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.stockchart.core.Axis;
import org.stockchart.core.ChartElement;
import org.stockchart.points.AbstractPoint;

/** Points of a series; point i sits at x index i + index offset (indicator outputs start later). */
public abstract class SeriesBase<T extends AbstractPoint> extends ChartElement {
    private final List<T> mPoints = new ArrayList<>();
    private Axis.Side mYAxisSide = Axis.Side.RIGHT;
    private int mIndexOffset;
    private double mLastValue = Double.NaN;
    private RectF mRect;
    private double mX0, mSx, mY0, mSy;

    public List<T> getPoints() { return mPoints; }
    public boolean hasPoints() { return !mPoints.isEmpty(); }
    public int getPointCount() { return mPoints.size(); }
    public T getPointAt(int i) { return mPoints.get(i); }
    public T getLastPoint() { return mPoints.get(mPoints.size() - 1); }
    public Axis.Side getYAxisSide() { return mYAxisSide; }
    public void setYAxisSide(Axis.Side side) { mYAxisSide = side; }
    public int getIndexOffset() { return mIndexOffset; }
    public void setIndexOffset(int offset) { mIndexOffset = offset; }
    /** Marks a value with a level line across the plot. */
    public void setLastValue(double value) { mLastValue = value; }

    public int convertToArrayIndex(double x) {
        return (int) Math.floor(x) - mIndexOffset;
    }

    private int last(double x1) {
        return Math.min(mPoints.size() - 1, (int) Math.ceil(x1) - 1 - mIndexOffset);
    }

    /** Widens mm = {min, max} by the values of the points within x0..x1. */
    public void extendRange(double[] mm, double x0, double x1) {
        for (int i = Math.max(0, convertToArrayIndex(x0)); i <= last(x1); i++) {
            for (double v : mPoints.get(i).getValues()) {
                if (Double.isNaN(v)) continue;
                mm[0] = Math.min(mm[0], v);
                mm[1] = Math.max(mm[1], v);
            }
        }
    }

    /** Draws the points within x0..x1 into r, values y0..y1 spanning its height. */
    public void draw(Canvas c, RectF r, double x0, double x1, double y0, double y1) {
        mRect = r;
        mX0 = x0;
        mSx = r.width() / (x1 - x0);
        mY0 = y0;
        mSy = r.height() / (y1 - y0);
        drawPoints(c, Math.max(0, convertToArrayIndex(x0)), last(x1));
        if (!Double.isNaN(mLastValue)) c.drawLine(r.left, y(mLastValue), r.right, y(mLastValue), getAppearance().outlinePaint());
    }

    protected abstract void drawPoints(Canvas c, int from, int to);

    /** Slot width in pixels. */
    protected float slot() { return (float) mSx; }
    protected float x(int i) { return (float) (mRect.left + (i + mIndexOffset - mX0 + 0.5) * mSx); }
    protected float y(double v) { return (float) (mRect.bottom - (v - mY0) * mSy); }
}
