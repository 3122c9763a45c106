// Stand-in for the jasonfry android-tools SwipeView: a horizontal pager whose pages are each as wide as the view.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPage, int newPage);
    }

    private LinearLayout mContainer;
    private int mCurrentPage;
    private int mFlingVelocity;
    private boolean mTouching;
    private OnPageChangedListener mOnPageChangedListener;
    private PageControl mPageControl;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mContainer, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getChildContainer() {
        return mContainer;
    }

    @Override
    public void addView(View child) {
        addView(child, -1, null);
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, null);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    // Every page goes into the container; onMeasure makes it as wide as this view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mContainer.addView(child, index, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mPageControl != null) {
            mPageControl.setPageCount(getPageCount());
        }
    }

    public int getPageCount() {
        return mContainer.getChildCount();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }

    public void setPageControl(PageControl pageControl) {
        mPageControl = pageControl;
        pageControl.setPageCount(getPageCount());
        pageControl.setCurrentPage(mCurrentPage);
    }

    public void scrollToPage(int page) {
        scrollToPage(page, false);
    }

    private void scrollToPage(int page, boolean smooth) {
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        if (smooth) {
            smoothScrollTo(page * getWidth(), 0);
        } else {
            scrollTo(page * getWidth(), 0);
        }
        int oldPage = mCurrentPage;
        mCurrentPage = page;
        if (oldPage != page) {
            if (mPageControl != null) {
                mPageControl.setCurrentPage(page);
            }
            if (mOnPageChangedListener != null) {
                mOnPageChangedListener.onPageChanged(oldPage, page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Keeps the current page in view after each layout, e.g. when scrollToPage ran before the first one.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mTouching) {
            scrollTo(mCurrentPage * getWidth(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    // A fling only gives the direction; the release in onTouchEvent snaps to a whole page.
    @Override
    public void fling(int velocityX) {
        mFlingVelocity = velocityX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            int page = (getScrollX() + getWidth() / 2) / getWidth();
            if (page == mCurrentPage && mFlingVelocity != 0) {
                page += mFlingVelocity > 0 ? 1 : -1;
            }
            mFlingVelocity = 0;
            scrollToPage(page, true);
        }
        return handled;
    }
}
