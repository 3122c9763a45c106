// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.series;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.stockchart.points.LinePoint;

/** Drawn as a polyline in the outline colour. */
public class LinearSeries extends SeriesBase<LinePoint> {
    public LinePoint addPoint(double value) {
        LinePoint p = new LinePoint(value);
        getPoints().add(p);
        return p;
    }

    @Override
    protected void drawPoints(Canvas c, int from, int to) {
        Paint p = getAppearance().outlinePaint();
        for (int i = Math.max(from, 1); i <= to; i++) {
            c.drawLine(x(i - 1), y(getPointAt(i - 1).getValues()[0]), x(i), y(getPointAt(i).getValues()[0]), p);
        }
    }
}
