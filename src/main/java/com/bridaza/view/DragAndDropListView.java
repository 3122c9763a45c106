package com.bridaza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by dragging: a long press picks a row up, a floating image
 * of it follows the finger, and on release DropListener.drop(from, to) is called with the row
 * under the finger. A row slid sideways by more than half the width is dropped on the
 * RemoveListener instead.
 */
public class DragAndDropListView extends ListView {
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;

    private int mDragPosition = INVALID_POSITION;
    private BitmapDrawable mDragImage;
    private int mDownX, mDownY;
    // Distance from the top of the picked row to the finger.
    private int mDragOffsetY;

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        mDropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        mRemoveListener = removeListener;
    }

    private void startDrag(View row, int position) {
        mDragPosition = position;
        mDragOffsetY = mDownY - row.getTop();
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        mDragImage = new BitmapDrawable(getResources(), bitmap);
        mDragImage.setAlpha(160);
        mDragImage.setBounds(0, row.getTop(), row.getWidth(), row.getBottom());
        getOverlay().add(mDragImage);
    }

    private void stopDrag() {
        getOverlay().remove(mDragImage);
        mDragImage = null;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            int top = y - mDragOffsetY;
            mDragImage.setBounds(x - mDownX, top, x - mDownX + getWidth(), top + mDragImage.getBitmap().getHeight());
            // Near the top or bottom edge the list scrolls so rows out of sight can be reached.
            if (y < getHeight() / 6) {
                smoothScrollBy(-getHeight() / 20, 0);
            } else if (y > getHeight() * 5 / 6) {
                smoothScrollBy(getHeight() / 20, 0);
            }
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            int from = mDragPosition;
            stopDrag();
            if (x - mDownX > getWidth() / 2) {
                if (mRemoveListener != null) {
                    mRemoveListener.remove(from);
                }
                break;
            }
            // The row under the finger; above the rows it is the first visible one, below them
            // the last.
            int to = getLastVisiblePosition();
            for (int i = 0; i < getChildCount(); i++) {
                if (y < getChildAt(i).getBottom()) {
                    to = getFirstVisiblePosition() + i;
                    break;
                }
            }
            if (to != from && mDropListener != null) {
                mDropListener.drop(from, to);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            stopDrag();
            break;
        default:
            return true;
        }
        // The long press left the list at rest, so this only clears its touch state.
        return super.onTouchEvent(ev);
    }
}
