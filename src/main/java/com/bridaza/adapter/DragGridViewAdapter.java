package com.bridaza.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter of DragAndDropGridView. It holds the item list and the state of a drag: the
 * position the dragged item now holds, and whether that cell is shown again after the drop.
 */
public abstract class DragGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mList;
    private boolean mIsChanged = false;
    private boolean mIsShowItem = false;
    /**
     * -1 until the first exchange.
     */
    private int mHoldPosition = -1;
    private onItemExchangeListener mOnItemExchangeListener;

    public DragGridViewAdapter(Context context, List<Object> list) {
        mContext = context;
        mList = list;
    }

    public interface onItemExchangeListener {
        void onItemExchange(int startID, int endID);
    }

    public void setOnItemExchangeListener(onItemExchangeListener listener) {
        mOnItemExchangeListener = listener;
    }

    /**
     * Moves the item at start to end, shifting the items between them by one.
     */
    public void exchange(int start, int end) {
        // end indexes the list after removal. Example: [A, B, C, D] with exchange(0, 2) gives [B,
        // C, A, D], and exchange(2, 0) on that gives [A, B, C, D] again. Both indexes must be
        // below the size or the list throws.
        Object item = mList.remove(start);
        mList.add(end, item);
        // The dragged item now sits at end, so the held cell follows it.
        mHoldPosition = end;
        mIsChanged = true;
        notifyDataSetChanged();
        if (mOnItemExchangeListener != null) {
            // The listener is told after the list and grid have already changed, with the indexes
            // as passed in.
            mOnItemExchangeListener.onItemExchange(start, end);
        }
    }

    public void showDropItem(boolean showItem) {
        mIsShowItem = showItem;
    }

    public boolean isShowItem() {
        return mIsShowItem;
    }

    public boolean isChanged() {
        return mIsChanged;
    }

    public int getHoldPosition() {
        return mHoldPosition;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getList() {
        return mList;
    }

    public void setList(List<Object> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it is moved.
        return position;
    }
}
