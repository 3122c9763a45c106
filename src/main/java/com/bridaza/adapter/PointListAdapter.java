/*
 * Shows price alerts as rows with a title and a one-line description. Type 1 rows are float alerts
 * that show the base price and range plus an info icon. Any other type is a point alert reading
 * the latest-price label, a comparison sign and the price. The last row gets a drawable background
 * and the others a plain color.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.QuotesRemindItemBean;

import java.util.List;

public class PointListAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * Null until setQuotesRemindItemBeans is called. getCount calls size on this list, so it must
	 * be set before the list is shown.
	 */
	private List<QuotesRemindItemBean> mQuotesRemindItemBeans = null;

	public List<QuotesRemindItemBean> getQuotesRemindItemBeans() {
		return mQuotesRemindItemBeans;
	}

	public void setQuotesRemindItemBeans(
			List<QuotesRemindItemBean> quotesRemindItemBeans) {
		this.mQuotesRemindItemBeans = quotesRemindItemBeans;
	}

	public PointListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return mQuotesRemindItemBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return mQuotesRemindItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quotes_remind_item_view, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.setAction(position);
		// This is the index of the last row. With three alerts it is 2, so only position 2 gets
		// the gray drawable.
		int count = mQuotesRemindItemBeans.size() - 1;
		if (position == count) {
			// Both branches set a background because a recycled view may have been the last row
			// before.
			convertView
					.setBackgroundResource(R.drawable.quotes_remind_gray_background);
		} else {
			convertView
					.setBackgroundColor(mContext.getResources().getColor(R.color.pupil_expand_child_bg));
		}

		return convertView;

	}

	private class ViewHolder {

		private TextView mTitleTextView;
		private TextView mContentTextView;
		private ImageView mInfoImageView;

		public ViewHolder(View view) {
			mTitleTextView = (TextView) view
					.findViewById(R.id.quotesRmindItemTextView);
			mContentTextView = (TextView) view
					.findViewById(R.id.quotesRmindItemDetailTextView);
			mInfoImageView = (ImageView) view
					.findViewById(R.id.quotesRemindInfoImageView);
		}

		public void setAction(final int location) {
			QuotesRemindItemBean remindItemBean = mQuotesRemindItemBeans
					.get(location);
			String title;
			String content;
			if (remindItemBean.getType() == 1) {
				title = "浮动提醒";
				// The info icon is shown or hidden in each branch, for the same recycling reason.
				mInfoImageView.setVisibility(View.VISIBLE);
				content = "基准价：" + remindItemBean.getPrice() + "，浮动值："
						+ remindItemBean.getRange();
			} else {
				mInfoImageView.setVisibility(View.GONE);
				title = "点位提醒";
				StringBuilder sb = new StringBuilder();
				String keyword;
				// alertType 0 gives ">" and any other value gives "<". For example, alertType 1
				// with price 100 reads as latest price < 100.
				if (remindItemBean.getAlertType() == 0) {
					keyword = ">";
				} else {
					keyword = "<";
				}
				sb.append("最新价").append(keyword)
						.append(remindItemBean.getPrice());
				content = sb.toString();
			}
			mTitleTextView.setText(title);
			mContentTextView.setText(content);

		}
	}
}
