/*
 * Shows the entries of an intraday guide thread as rows with a time, a name and a content text.
 * The row background tells entries flagged as teacher apart from the rest. The list is created
 * lazily on first access through its getter, which every reader uses, so the adapter works before
 * any data is set. getView recycles rows through a tagged ViewHolder and passes the row view
 * itself to setAction so the whole row can be recolored.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.IntradyGuideDetailBean;

import java.util.ArrayList;
import java.util.List;

public class IntradyGuideDetailListAdapter extends BaseAdapter {
    private List<IntradyGuideDetailBean> mIntradyGuideBeans;
    private Context mContext;

    /**
     * Creates an empty list on first call when none has been set, so getCount returns 0 instead of
     * failing. Later calls return the same list, and adding to it fills the adapter.
     */
    public List<IntradyGuideDetailBean> getIntradyGuideBeans() {
        if (mIntradyGuideBeans == null) {
            mIntradyGuideBeans = new ArrayList<>();
        }
        return mIntradyGuideBeans;
    }

    /**
     * A null argument is accepted: the next getter call replaces it with a new empty list.
     */
    public void setIntradyGuideBeans(List<IntradyGuideDetailBean> intradyGuideBeans) {
        mIntradyGuideBeans = intradyGuideBeans;
    }

    public IntradyGuideDetailListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return getIntradyGuideBeans().size();
    }

    @Override
    public Object getItem(int i) {
        return getIntradyGuideBeans().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Uses the same row layout as IntradyGuideListAdapter, so both adapters rely on the
            // same three view ids.
            view = LayoutInflater.from(mContext).inflate(R.layout.intrady_guide_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row view is passed along because its background is set in setAction, not one of the
        // cached text views.
        holder.setAction(i, view);
        return view;
    }

    private class ViewHolder {
        private TextView mTimeTextView;
        private TextView mTitleTextView;
        private TextView mContentTextView;

        public ViewHolder(View view) {
            mContentTextView = (TextView) view.findViewById(R.id.contentTextView);
            mTimeTextView = (TextView) view.findViewById(R.id.timeTextView);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        }

        public void setAction(int position, View view) {
            IntradyGuideDetailBean intradyGuideBean = getIntradyGuideBeans().get(position);
            String name = intradyGuideBean.getName();
            // Only the value 1 counts as teacher and gets the lightgrey background; every other
            // value gets white. Both branches set a color, so a recycled row never keeps the
            // previous entry's background.
            if(intradyGuideBean.getIsTeacher() == 1) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.lightgrey));
            } else {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            mTimeTextView.setText(intradyGuideBean.getTime());
            mTitleTextView.setText(name);
            mContentTextView.setText(intradyGuideBean.getContent());
        }
    }
}
