/*
 * Feeds a list view with consumption history rows, each showing send time, price and content. The
 * adapter holds the list passed to setConsumeHistoryBeans as is. It reads that list through
 * getConsumeHistoryBeans, which does no null check, so the list must be set before the view asks
 * for its count. getView reuses a recycled row when offered. It finds the three text views once
 * per inflated row through ViewHolder and binds them on every call.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ConsumeHistoryBean;

import java.util.List;

public class ConsumeHistoryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConsumeHistoryBean> mConsumeHistoryBeans;

	public List<ConsumeHistoryBean> getConsumeHistoryBeans() {
		return mConsumeHistoryBeans;
	}

	public void setConsumeHistoryBeans(
		List<ConsumeHistoryBean> consumeHistoryBeans) {
		this.mConsumeHistoryBeans = consumeHistoryBeans;
	}

	public ConsumeHistoryListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return getConsumeHistoryBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getConsumeHistoryBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; for example, row 3 reports id 3.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.account_consume_history_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView mSendTimeTextView;
		private TextView mPriceTextView;
		private TextView mContentTextView;

		public ViewHolder(View convertView) {
			mSendTimeTextView = (TextView) convertView
					.findViewById(R.id.sendTimeTextView);
			mPriceTextView = (TextView) convertView
					.findViewById(R.id.sendPriceTextView);
			mContentTextView = (TextView) convertView
					.findViewById(R.id.sendContentTextView);
		}

		public void setAction(int position) {
			ConsumeHistoryBean historyBean = getConsumeHistoryBeans()
					.get(position);
			mSendTimeTextView.setText(historyBean.getSendTime());
			mPriceTextView.setText(historyBean.getPrice());
			mContentTextView.setText(historyBean.getContent());
		}
	}
}
