// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.series;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.stockchart.points.LinePoint;

/** Drawn as bars from 0 to each value in the primary fill colour. */
public class BarSeries extends SeriesBase<LinePoint> {
    @Override
    protected void drawPoints(Canvas c, int from, int to) {
        Paint p = getAppearance().fillPaint();
        float w = slot() * 0.35f, zero = y(0);
        for (int i = from; i <= to; i++) {
            float v = y(getPointAt(i).getValues()[0]);
            c.drawRect(x(i) - w, Math.min(zero, v), x(i) + w, Math.max(zero, v), p);
        }
    }
}
