// Stand-in for AChartEngine's GraphicalView: draws a pie with one slice per category and finds the touched slice.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GraphicalView extends View {
    private final CategorySeries mSeries;
    private final DefaultRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTouchX = -1, mTouchY = -1;

    /**
     * Takes the series and renderer directly and is package-private, whereas AChartEngine's
     * GraphicalView has a public constructor that takes a chart object.
     */
    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        mSeries = series;
        mRenderer = renderer;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.4f;
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            total += mSeries.getValue(i);
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        double total = total();
        float angle = mRenderer.getStartAngle();
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            float sweep = (float) (mSeries.getValue(i) / total * 360);
            SimpleSeriesRenderer sr = mRenderer.getSeriesRendererAt(i);
            // Each slice without a gradient is painted plain blue here, while AChartEngine takes
            // each slice's colour from its own SimpleSeriesRenderer.
            mPaint.setColor(Color.BLUE);
            mPaint.setShader(sr.isGradientEnabled() ? new LinearGradient(0, cy - r, 0, cy + r,
                    sr.getGradientStartColor(), sr.getGradientStopColor(), Shader.TileMode.CLAMP) : null);
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            // The label sits inside its slice, on the slice's middle line.
            double middle = Math.toRadians(angle + sweep / 2);
            mPaint.setShader(null);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mRenderer.getLabelsTextSize());
            canvas.drawText(mSeries.getCategory(i), cx + (float) (Math.cos(middle) * r * 0.6),
                    cy + (float) (Math.sin(middle) * r * 0.6), mPaint);
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRenderer.isClickEnabled() && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_UP)) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The slice under the last touch, or null if the touch was outside the pie.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        float dx = mTouchX - getWidth() / 2f, dy = mTouchY - getHeight() / 2f;
        if (mTouchX < 0 || Math.hypot(dx, dy) > radius()) {
            return null;
        }
        // Angles grow clockwise from 3 o'clock, as in Canvas.drawArc.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle() + 720) % 360;
        double total = total(), start = 0;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            start += mSeries.getValue(i) / total * 360;
            if (angle < start) {
                return new SeriesSelection(i);
            }
        }
        return null;
    }

    public void repaint() {
        postInvalidate();
    }
}
