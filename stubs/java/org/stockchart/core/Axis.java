// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Locale;

public class Axis extends ChartElement {
    public enum Side { LEFT, TOP, RIGHT, BOTTOM }

    public interface ILabelFormatProvider {
        String getAxisLabel(Axis axis, double value);
    }

    final Side mSide;
    private ILabelFormatProvider mLabelFormatProvider;

    Axis(Area parent, Side side) {
        mParent = parent;
        mSide = side;
    }

    @Override
    public Area getParent() {
        return (Area) mParent;
    }

    public void setLabelFormatProvider(ILabelFormatProvider provider) {
        mLabelFormatProvider = provider;
    }

    boolean isVertical() {
        return mSide == Side.LEFT || mSide == Side.RIGHT;
    }

    /** Width (vertical axis) or height (horizontal axis) of the axis band. */
    float size() {
        return mAppearance.mTextSize * (isVertical() ? 5f : 1.6f);
    }

    /**
     * Fills the band and writes 5 labels: values spread over v0..v1 for a vertical axis (with the
     * horizontal grid lines when grid is set), point indices for a horizontal one. A label that would
     * overlap the one before it is left out.
     */
    void draw(Canvas c, RectF band, RectF plot, double v0, double v1, boolean grid) {
        c.drawRect(band, mAppearance.fillPaint());
        Paint text = mAppearance.textPaint(), line = mAppearance.outlinePaint();
        float ts = mAppearance.mTextSize, free = isVertical() ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (int k = 0; k < 5; k++) {
            if (isVertical()) {
                float y = plot.bottom - plot.height() * k / 4;
                if (grid) c.drawLine(plot.left, y, plot.right, y, line);
                String s = label(v0 + (v1 - v0) * k / 4);
                float ty = Math.max(plot.top + ts, Math.min(y + ts / 3, plot.bottom - 2));
                if (s == null || ty > free) continue;
                c.drawText(s, band.left + 4, ty, text);
                free = ty - ts;
            } else {
                double v = Math.floor(v0 + (v1 - v0) * (2 * k + 1) / 10);
                String s = label(v);
                if (s == null) continue;
                float w = text.measureText(s), x = (float) (plot.left + (v - v0 + 0.5) * plot.width() / (v1 - v0)) - w / 2;
                x = Math.max(band.left, Math.min(x, band.right - w));
                if (x < free) continue;
                c.drawText(s, x, band.top + ts + 2, text);
                free = x + w + ts / 2;
            }
        }
    }

    private String label(double v) {
        if (mLabelFormatProvider != null) return mLabelFormatProvider.getAxisLabel(this, v);
        return isVertical() ? String.format(Locale.US, "%.2f", v) : String.valueOf((int) v);
    }
}
