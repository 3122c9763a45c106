/*
 * Shows intraday guide topics as rows with a time, a title line and a content text. The list is
 * created lazily through its getter, which all readers use, so an adapter with no data set shows
 * zero rows. getView reuses rows through a ViewHolder stored in the view's tag and rebinds it by
 * position.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.IntradyGuideBean;

import java.util.ArrayList;
import java.util.List;

public class IntradyGuideListAdapter extends BaseAdapter {
    private List<IntradyGuideBean> mIntradyGuideBeans;
    private Context mContext;

    /**
     * The first call with no list set creates an empty one and keeps it. Later callers can append
     * to that same instance.
     */
    public List<IntradyGuideBean> getIntradyGuideBeans() {
        if (mIntradyGuideBeans == null) {
            mIntradyGuideBeans = new ArrayList<>();
        }
        return mIntradyGuideBeans;
    }

    /**
     * A null argument is replaced by a new empty list on the next getter call.
     */
    public void setIntradyGuideBeans(List<IntradyGuideBean> intradyGuideBeans) {
        mIntradyGuideBeans = intradyGuideBeans;
    }

    public IntradyGuideListAdapter(Context context) {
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
        // Ids mirror positions and are not tied to the topic.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.intrady_guide_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setAction(i);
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

        public void setAction(int position) {
            IntradyGuideBean intradyGuideBean = getIntradyGuideBeans().get(position);
            mTimeTextView.setText(intradyGuideBean.getTime());
            // Joins the creator's name and the reply count inside full-width parentheses. For
            // example, creator "X" with 3 back times gives "X（3回复）".
            mTitleTextView.setText(intradyGuideBean.getCreateName() + "（" + intradyGuideBean.getBackTimes() + "回复）");
            mContentTextView.setText(intradyGuideBean.getContent());
        }
    }
}
