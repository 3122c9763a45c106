package com.bridaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header grows while the list, scrolled to the top, is pulled down. Released past
 * the refresh height it stays open and calls OnRefreshListener.onRefresh(); onRefreshComplete()
 * closes it again.
 */
public class PullToRefreshListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private TextView mHeaderView;
    private int mRefreshHeight;
    private int mState = DONE;
    // Y where the pull started, or -1 while not tracking.
    private float mStartY = -1;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The text view sits in a container so that a height of 0 really hides it.
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderView, LinearLayout.LayoutParams.MATCH_PARENT, 0);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        mState = DONE;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        mHeaderView.getLayoutParams().height = height;
        mHeaderView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != REFRESHING) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getFirstVisiblePosition() != 0) {
                    mStartY = -1;
                    break;
                }
                if (mStartY < 0) {
                    // Scrolled back up to the top during this gesture: start the pull here.
                    mStartY = ev.getY();
                    break;
                }
                int height = Math.max(0, (int) (ev.getY() - mStartY) / 2);
                setHeaderHeight(height);
                if (height >= mRefreshHeight) {
                    mState = RELEASE;
                    mHeaderView.setText("松开刷新");
                } else {
                    mState = height > 0 ? PULL : DONE;
                    mHeaderView.setText("下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == RELEASE && mOnRefreshListener != null) {
                    mState = REFRESHING;
                    mHeaderView.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    mOnRefreshListener.onRefresh();
                } else {
                    onRefreshComplete();
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
