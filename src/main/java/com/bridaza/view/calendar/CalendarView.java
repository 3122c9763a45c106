/*
 * Draws one month as a Sunday-first grid of 42 day cells under a header row of week day names, and
 * reports the cell under a finished touch to a listener. mCalendar always sits on the 1st of the
 * shown month. buildCells turns that date and the view size into Cell objects with absolute pixel
 * bounds, so the cells are rebuilt on every size change and every month step. onDraw paints the
 * header, then mDecoraClick, then the cells, so any highlight lies under the day numbers.
 */
package com.bridaza.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month grid starting on Sunday: a row of week day names, then six weeks. Days of the previous
 * month are painted GRAY, of the next month LTGRAY, of the shown month black. mDecoraClick is
 * drawn behind the touched day once its bounds are set.
 */
public class CalendarView extends View {
    /**
     * Indexed by column, and column 0 is Sunday, which matches firstColumn in buildCells.
     */
    private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

    /**
     * A new drawable has empty bounds, so nothing shows until a caller sets them, and
     * onMonthChanged empties them again.
     */
    public Drawable mDecoraClick;

    private Calendar mCalendar = Calendar.getInstance();
    private List<Cell> mCells = new ArrayList<Cell>();
    private Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeaderHeight;
    private OnCellTouchListener mOnCellTouchListener;

    public interface OnCellTouchListener {
        void onTouch(Cell cell);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pinning day 1 makes DAY_OF_WEEK give the column of the 1st, and month steps from day 1
        // never clamp to a shorter month's last day.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        GradientDrawable decora = new GradientDrawable();
        // Alpha 0x66 keeps the fill translucent.
        decora.setColor(0x6633B5E5);
        // Six density-independent pixels, so at density 2 the radius is 12 px.
        decora.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        mDecoraClick = decora;
        mWeekPaint.setColor(Color.DKGRAY);
        mWeekPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCellTouchListener(OnCellTouchListener onCellTouchListener) {
        mOnCellTouchListener = onCellTouchListener;
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * Zero-based, as in Calendar.
     */
    public int getMonth() {
        return mCalendar.get(Calendar.MONTH);
    }

    /**
     * The first day of the shown month.
     */
    public Date getDate() {
        return mCalendar.getTime();
    }

    public void previousMonth() {
        mCalendar.add(Calendar.MONTH, -1);
        onMonthChanged();
    }

    public void nextMonth() {
        mCalendar.add(Calendar.MONTH, 1);
        onMonthChanged();
    }

    private void onMonthChanged() {
        // The marked cell belonged to the month left behind.
        mDecoraClick.setBounds(0, 0, 0, 0);
        // Before the first layout getWidth() is 0, so cells built then have empty bounds until
        // onSizeChanged rebuilds them.
        buildCells();
        invalidate();
    }

    private void buildCells() {
        mCells.clear();
        // Integer division: a 705 px wide view gives 100 px cells and leaves a 5 px strip on the
        // right that no cell covers.
        int cellWidth = getWidth() / 7;
        int cellHeight = (getHeight() - mHeaderHeight) / 6;
        float textSize = cellHeight * 0.45f;

        // Cloned so that stepping back to read the previous month's length leaves the shown month
        // alone.
        Calendar previous = (Calendar) mCalendar.clone();
        previous.add(Calendar.MONTH, -1);
        int previousDays = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.SUNDAY is 1, so this is 0 for a month starting on Sunday up to 6 for Saturday,
        // which is also the number of leading cells from the previous month.
        int firstColumn = mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;

        // Six rows of seven always suffice, because a month needs at most 6 leading days plus 31.
        for (int i = 0; i < 42; i++) {
            int left = (i % 7) * cellWidth;
            int top = mHeaderHeight + (i / 7) * cellHeight;
            Rect bound = new Rect(left, top, left + cellWidth, top + cellHeight);
            // Example: a 30-day month that starts on Wednesday after a 31-day month gives
            // firstColumn 3. Cell 0 gets day -2 and is drawn as 31 + -2 = 29, cell 3 is the 1st,
            // and cell 33 gets day 31, past 30, so it is drawn as the next month's 1.
            int day = i - firstColumn + 1;
            if (day < 1) {
                mCells.add(new Cell(previousDays + day, bound, Color.GRAY, textSize));
            } else if (day > days) {
                mCells.add(new Cell(day - days, bound, Color.LTGRAY, textSize));
            } else {
                mCells.add(new Cell(day, bound, Color.BLACK, textSize));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height defaults to five sevenths of the width but yields to an exact or smaller
        // limit; a 700 px width asks for 500 px.
        setMeasuredDimension(width, resolveSize(width * 5 / 7, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For a 500 px height the header is 38 px, the names are 26.6 px high, and each row is
        // (500 - 38) / 6 = 77 px.
        mHeaderHeight = h / 13;
        mWeekPaint.setTextSize(mHeaderHeight * 0.7f);
        buildCells();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBackground() == null) {
            // Paints white only when no background drawable is set, so a set background shows
            // through.
            canvas.drawColor(Color.WHITE);
        }
        int cellWidth = getWidth() / 7;
        // ascent is negative, so this moves the baseline down far enough to centre the text in the
        // header, as Cell.draw does within a cell.
        float y = mHeaderHeight / 2f - (mWeekPaint.ascent() + mWeekPaint.descent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2f, y, mWeekPaint);
        }
        // Drawn before the cells so that the day number stays on top.
        mDecoraClick.draw(canvas);
        for (Cell cell : mCells) {
            cell.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift of a finger picks a cell, and nothing is reported when no listener is set.
        if (event.getAction() == MotionEvent.ACTION_UP && mOnCellTouchListener != null) {
            for (Cell cell : mCells) {
                // Rect.contains excludes the right and bottom edges, so a touch on a shared edge
                // matches one cell only; touches on the header or on leftover strips match none.
                if (cell.hitTest((int) event.getX(), (int) event.getY())) {
                    mOnCellTouchListener.onTouch(cell);
                    break;
                }
            }
        }
        // Returning true also for ACTION_DOWN keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }
}
