// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.stockchart.core.Area;
import org.stockchart.core.Axis;
import org.stockchart.core.AxisRange;
import org.stockchart.core.ChartElement;
import org.stockchart.indicators.AbstractIndicator;
import org.stockchart.series.SeriesBase;

/**
 * Draws its areas stacked top to bottom: areas without auto height take their share of the height,
 * the auto ones split the rest. Dragging pans and pinching zooms the global bottom range.
 */
public class StockChartView extends View {
    public static class HitTestInfo {
        public ChartElement element;
    }

    public interface ITouchEventListener {
        void onTouchEvent(MotionEvent e);
    }

    private final List<Area> mAreas = new ArrayList<>();
    private final List<AbstractIndicator> mIndicators = new ArrayList<>();
    private final Map<Axis.Side, AxisRange> mGlobalRanges = new EnumMap<>(Axis.Side.class);
    private ITouchEventListener mTouchEventUpListener;
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private boolean mMoved;

    public StockChartView(Context context) {
        this(context, null);
    }

    public StockChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                AxisRange r = mGlobalRanges.get(Axis.Side.BOTTOM);
                mMoved = true;
                if (r != null) r.zoom(1 / d.getScaleFactor(), pointExtent());
                invalidate();
                return true;
            }
        });
    }

    public List<Area> getAreas() { return mAreas; }
    public List<AbstractIndicator> getIndicators() { return mIndicators; }
    public AxisRange getGlobalAxisRange(Axis.Side side) { return mGlobalRanges.get(side); }
    public void setTouchEventUpListener(ITouchEventListener listener) { mTouchEventUpListener = listener; }

    public void enableGlobalAxisRange(Axis.Side side, AxisRange range) {
        mGlobalRanges.put(side, range);
    }

    public void recalc() {
        recalcIndicators();
    }

    public void recalcIndicators() {
        for (AbstractIndicator i : mIndicators) i.recalc();
    }

    public HitTestInfo getHitTestInfo(float x, float y) {
        HitTestInfo info = new HitTestInfo();
        for (Area a : mAreas) {
            if (info.element == null) info.element = a.hitTest(x, y);
        }
        return info;
    }

    /** The x extent of all series: the highest point index + 1. */
    private int pointExtent() {
        int n = 0;
        for (Area a : mAreas) {
            for (SeriesBase<?> s : a.getSeries()) n = Math.max(n, s.getIndexOffset() + s.getPointCount());
        }
        return n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AxisRange range = mGlobalRanges.get(Axis.Side.BOTTOM);
        double[] w = range != null ? range.getWindow(pointExtent()) : new double[] { 0, Math.max(1, pointExtent()) };
        float fixed = 0, top = 0;
        int autoCount = 0;
        for (Area a : mAreas) {
            if (a.isAutoHeight()) autoCount++;
            else fixed += a.getHeightInPercents();
        }
        for (Area a : mAreas) {
            float share = a.isAutoHeight() ? (1 - fixed) / autoCount : a.getHeightInPercents();
            float bottom = top + share * getHeight();
            a.draw(canvas, new RectF(0, top, getWidth(), bottom), w[0], w[1]);
            top = bottom;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mScaleDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = e.getX();
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = e.getX() - mLastX;
            if (mMoved || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                AxisRange r = mGlobalRanges.get(Axis.Side.BOTTOM);
                mMoved = true;
                mLastX = e.getX();
                if (r != null && !mScaleDetector.isInProgress() && getWidth() > 0) r.move(-dx / getWidth(), pointExtent());
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved && mTouchEventUpListener != null) mTouchEventUpListener.onTouchEvent(e);
            break;
        }
        return true;
    }
}
