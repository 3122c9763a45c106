/*
 * Shows institutional review entries as rows with a time and a title. The adapter holds no list
 * until setInstitutionalReviewBeans supplies one; getCount, getItem and the holder all read that
 * stored copy. Rows are inflated only when no recycled view is given, and a ViewHolder kept in the
 * view's tag is rebound by position on each getView call.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.InstitutionalReviewBean;

import java.util.ArrayList;
import java.util.List;

public class InstitutionalReviewListAdapter extends BaseAdapter {
    /**
     * Null until the setter runs, since the constructor does not create a list. The setter must be
     * called before the adapter is attached, because getCount calls size() on this field.
     */
    private List<InstitutionalReviewBean> mInstitutionalReviewBeans;
    private Context mContext;

    /**
     * Returns the adapter's own copy, not the list that was passed to the setter.
     */
    public List<InstitutionalReviewBean> getInstitutionalReviewBeans() {
        return mInstitutionalReviewBeans;
    }

    /**
     * Copied, so the rows change only here, on the main thread, while loads refill the list; call
     * notifyDataSetChanged after it.
     */
    public void setInstitutionalReviewBeans(List<InstitutionalReviewBean> institutionalReviewBeans) {
        mInstitutionalReviewBeans = new ArrayList<InstitutionalReviewBean>(institutionalReviewBeans);
    }

    public InstitutionalReviewListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mInstitutionalReviewBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mInstitutionalReviewBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.institutional_review_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The holder reads the entry for this position from the adapter's copy, so it sees the
        // list from the latest setter call.
        holder.setAction(i);
        return view;
    }

    private class ViewHolder {
        private TextView mTimeTextView;
        private TextView mTitleTextView;

        public ViewHolder(View view) {
            mTimeTextView = (TextView) view.findViewById(R.id.timeTextView);
            mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
        }

        public void setAction(int position) {
            InstitutionalReviewBean institutionalReviewBean = mInstitutionalReviewBeans.get(position);
            mTimeTextView.setText(institutionalReviewBean.getTime());
            mTitleTextView.setText(institutionalReviewBean.getTitle());
        }
    }
}
