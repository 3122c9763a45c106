package com.bridaza.view.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the CalendarView grid. The paint colour tells which month the day belongs to.
 */
public class Cell {
    /**
     * The colour set by the constructor marks the cell's month: GRAY for previous, LTGRAY for
     * next, BLACK for shown.
     */
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mBound;
    private int mDayOfMonth;

    public Cell(int dayOfMonth, Rect bound, int color, float textSize) {
        mDayOfMonth = dayOfMonth;
        // The caller's Rect is kept as given; changing it moves this cell.
        mBound = bound;
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getDayOfMonth() {
        return mDayOfMonth;
    }

    public Rect getBound() {
        return mBound;
    }

    public boolean hitTest(int x, int y) {
        // Rect.contains excludes the right and bottom edges, so a point on a shared border hits
        // one cell only.
        return mBound.contains(x, y);
    }

    public void draw(Canvas canvas) {
        // Centres the number vertically: the baseline sits half the text height below the centre.
        float y = mBound.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2;
        canvas.drawText(String.valueOf(mDayOfMonth), mBound.exactCenterX(), y, mPaint);
    }
}
