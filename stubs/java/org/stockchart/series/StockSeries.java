// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.series;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.stockchart.core.Appearance;
import org.stockchart.points.StockPoint;

/** Drawn as candles: wick and body outline in the outline colour, body in the fill colour of the rise or fall appearance. */
public class StockSeries extends SeriesBase<StockPoint> {
    public enum ViewType { CANDLESTICK }

    private final Appearance mRise = new Appearance(), mFall = new Appearance();
    private ViewType mViewType = ViewType.CANDLESTICK;

    public void setViewType(ViewType type) { mViewType = type; }
    public Appearance getRiseAppearance() { return mRise; }
    public Appearance getFallAppearance() { return mFall; }

    @Override
    protected void drawPoints(Canvas c, int from, int to) {
        float w = slot() * 0.35f;
        for (int i = from; i <= to; i++) {
            StockPoint p = getPointAt(i);
            Appearance a = p.getClose() >= p.getOpen() ? mRise : mFall;
            Paint line = a.outlinePaint();
            float x = x(i), top = y(Math.max(p.getOpen(), p.getClose())), bottom = Math.max(top + 1, y(Math.min(p.getOpen(), p.getClose())));
            c.drawLine(x, y(p.getHigh()), x, y(p.getLow()), line);
            c.drawRect(x - w, top, x + w, bottom, a.fillPaint());
            c.drawRect(x - w, top, x + w, bottom, line);
        }
    }
}
