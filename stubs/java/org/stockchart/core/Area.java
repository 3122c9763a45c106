// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.stockchart.series.SeriesBase;

/** A chart panel: four axes around a plot holding series and level lines, with a title. */
public class Area extends ChartElement {
    private final Axis mLeft = new Axis(this, Axis.Side.LEFT), mTop = new Axis(this, Axis.Side.TOP),
            mRight = new Axis(this, Axis.Side.RIGHT), mBottom = new Axis(this, Axis.Side.BOTTOM);
    private final List<SeriesBase<?>> mSeries = new ArrayList<SeriesBase<?>>() {
        @Override
        public boolean add(SeriesBase<?> s) {
            ((ChartElement) s).mParent = Area.this;
            return super.add(s);
        }
    };
    private final List<Line> mLines = new ArrayList<>();
    private final RectF mRect = new RectF(), mPlot = new RectF();
    private boolean mHorizontalGridVisible, mAutoHeight = true;
    private float mHeightInPercents;
    private String mTitle;

    public Axis getLeftAxis() { return mLeft; }
    public Axis getTopAxis() { return mTop; }
    public Axis getRightAxis() { return mRight; }
    public Axis getBottomAxis() { return mBottom; }
    public List<SeriesBase<?>> getSeries() { return mSeries; }
    public List<Line> getLines() { return mLines; }
    public void setHorizontalGridVisible(boolean visible) { mHorizontalGridVisible = visible; }
    public void setTitle(String title) { mTitle = title; }
    public void setHeightInPercents(float share) { mHeightInPercents = share; }
    public float getHeightInPercents() { return mHeightInPercents; }
    public void setAutoHeight(boolean auto) { mAutoHeight = auto; }
    public boolean isAutoHeight() { return mAutoHeight; }

    public SeriesBase<?> findSeriesByName(String name) {
        for (SeriesBase<?> s : mSeries) {
            if (name.equals(s.getName())) return s;
        }
        return null;
    }

    /** Draws the area into r, showing the point indices x0..x1. */
    public void draw(Canvas c, RectF r, double x0, double x1) {
        mRect.set(r);
        Paint p = new Paint();
        p.setShader(new LinearGradient(0, r.top, 0, r.bottom, mAppearance.mPrimaryFill, mAppearance.mSecondaryFill, Shader.TileMode.CLAMP));
        c.drawRect(r, p);
        mPlot.set(r);
        if (mLeft.isVisible()) mPlot.left += mLeft.size();
        if (mTop.isVisible()) mPlot.top += mTop.size();
        if (mRight.isVisible()) mPlot.right -= mRight.size();
        if (mBottom.isVisible()) mPlot.bottom -= mBottom.size();
        double[] left = yRange(Axis.Side.LEFT, x0, x1), right = yRange(Axis.Side.RIGHT, x0, x1);
        for (Axis a : new Axis[] { mLeft, mTop, mRight, mBottom }) {
            if (!a.isVisible()) continue;
            RectF band = new RectF(r);
            double[] v = a.mSide == Axis.Side.LEFT ? left : a.mSide == Axis.Side.RIGHT ? right : new double[] { x0, x1 };
            switch (a.mSide) {
            case LEFT: band.right = mPlot.left; break;
            case TOP: band.bottom = mPlot.top; break;
            case RIGHT: band.left = mPlot.right; break;
            default: band.top = mPlot.bottom;
            }
            a.draw(c, band, mPlot, v[0], v[1], mHorizontalGridVisible);
        }
        c.save();
        c.clipRect(mPlot);
        for (Line l : mLines) {
            double[] v = l.mSide == Axis.Side.LEFT ? left : right;
            float y = (float) (mPlot.bottom - (l.mValue - v[0]) * mPlot.height() / (v[1] - v[0]));
            c.drawLine(mPlot.left, y, mPlot.right, y, l.mAppearance.outlinePaint());
        }
        for (SeriesBase<?> s : mSeries) {
            double[] v = s.getYAxisSide() == Axis.Side.LEFT ? left : right;
            if (s.isVisible()) s.draw(c, mPlot, x0, x1, v[0], v[1]);
        }
        c.restore();
        if (mTitle != null) c.drawText(mTitle, mPlot.left + 4, mPlot.top + mAppearance.mTextSize + 2, mAppearance.textPaint());
        c.drawRect(r, mAppearance.outlinePaint());
    }

    /** The value range (padded 5%) of the visible series and lines on one vertical side. */
    private double[] yRange(Axis.Side side, double x0, double x1) {
        double[] mm = { Double.MAX_VALUE, -Double.MAX_VALUE };
        for (SeriesBase<?> s : mSeries) {
            if (s.isVisible() && s.getYAxisSide() == side) s.extendRange(mm, x0, x1);
        }
        for (Line l : mLines) {
            if ((l.mSide == Axis.Side.LEFT) == (side == Axis.Side.LEFT)) {
                mm[0] = Math.min(mm[0], l.mValue);
                mm[1] = Math.max(mm[1], l.mValue);
            }
        }
        if (mm[0] > mm[1]) return new double[] { 0, 1 };
        double pad = mm[1] > mm[0] ? (mm[1] - mm[0]) * 0.05 : 1;
        return new double[] { mm[0] - pad, mm[1] + pad };
    }

    /** The element under (x, y): the axis whose band holds it, else the first series; null outside the area. */
    public ChartElement hitTest(float x, float y) {
        if (!mRect.contains(x, y)) return null;
        if (x > mPlot.right) return mRight;
        if (x < mPlot.left) return mLeft;
        if (y > mPlot.bottom) return mBottom;
        if (y < mPlot.top) return mTop;
        return mSeries.isEmpty() ? null : mSeries.get(0);
    }
}
