/*
 * Binds a list of feedback entries to ListView rows, each showing a time and either an answer or a
 * question text. The list starts empty and can be replaced through the setter. getView inflates a
 * row only when the ListView offers no recycled view, keeps that row's text views in a ViewHolder
 * stored in the view's tag, and then fills the holder from the entry at the requested position.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.FeedbackItemBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
    /**
     * Read directly by getCount, getItem and ViewHolder.setAction. The setter stores the caller's
     * reference, so rows reflect that list's current contents once notifyDataSetChanged runs.
     */
    private List<FeedbackItemBean> mFeedbackItemBeans;
    private Context mContext;

    public List<FeedbackItemBean> getFeedbackItemBeans() {
        return mFeedbackItemBeans;
    }

    public void setFeedbackItemBeans(List<FeedbackItemBean> feedbackItemBeans) {
        mFeedbackItemBeans = feedbackItemBeans;
    }

    public FeedbackListAdapter(Context context) {
        this.mContext = context;
        this.mFeedbackItemBeans = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mFeedbackItemBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mFeedbackItemBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow list order and shift when entries are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no recycled row is available: inflate one, attach a fresh holder, and
        // tag it so later reuse can skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.feedback_list_item, null);
            view.setMinimumHeight(80);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs for new and recycled rows alike, so every field the row shows must be set again
        // here.
        holder.setAction(i);
        return view;
    }

    private class ViewHolder {
        private TextView mAnswerTextView;
        private TextView mAskTextView;
        private TextView mTimeTextView;

        public ViewHolder(View view) {
            mTimeTextView = (TextView) view.findViewById(R.id.feedbackTimeTextView);
            mAnswerTextView = (TextView) view.findViewById(R.id.feedbackAnswerTextView);
            mAskTextView = (TextView) view.findViewById(R.id.feedbackAskTextView);
        }

        public void setAction(int position) {
            FeedbackItemBean feedbackItemBean = mFeedbackItemBeans.get(position);
            mTimeTextView.setText(feedbackItemBean.getTime());
            // Exactly one of the two text views stays visible. Answers fill mAnswerTextView and
            // questions fill mAskTextView, and the other view is set GONE so a reused row never
            // shows text from its earlier entry.
            if (feedbackItemBean.isAnswer()) {
                mAnswerTextView.setVisibility(View.VISIBLE);
                mAskTextView.setVisibility(View.GONE);
                mAnswerTextView.setText(feedbackItemBean.getContent());
            } else {
                mAnswerTextView.setVisibility(View.GONE);
                mAskTextView.setVisibility(View.VISIBLE);
                mAskTextView.setText(feedbackItemBean.getContent());
            }
        }
    }
}
