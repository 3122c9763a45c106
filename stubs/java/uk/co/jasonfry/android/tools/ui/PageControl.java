// Stand-in for the jasonfry android-tools PageControl: a row of dots, the current page's dot highlighted.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {
    private int mPageCount;
    private int mCurrentPage;
    private final float mDot;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageControl(Context context) {
        this(context, null);
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDot = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes twice its size, so the dots are one dot apart.
        setMeasuredDimension(resolveSize((int) (mPageCount * mDot * 2), widthMeasureSpec),
                resolveSize((int) (mDot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - mPageCount * mDot * 2) / 2 + mDot;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * mDot * 2, getHeight() / 2f, mDot / 2, mPaint);
        }
    }
}
