/*
 * Shows recharge history rows in a list view, one per RechargeHistoryBean, with four text fields
 * per row: create time, order id, price and end time. Every read goes through getHistoryBeans.
 * That method creates an empty list on first use if none was set, so a list with no data yet
 * reports zero rows. Rows follow the ViewHolder pattern: a new row is inflated only when
 * convertView is null, and its holder is stored as the view tag for later reuse.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.RechargeHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryListAdapter extends BaseAdapter{

	private List<RechargeHistoryBean> mHistoryBeans;
	private Context mContext;

	/**
	 * The list is created lazily and returned as is, so a caller can add beans to it directly and
	 * the adapter counts them on its next getCount.
	 */
	public List<RechargeHistoryBean> getHistoryBeans() {
		if(mHistoryBeans == null)
			mHistoryBeans = new ArrayList<RechargeHistoryBean>();
		return mHistoryBeans;
	}

	public void setHistoryBeans(List<RechargeHistoryBean> historyBeans) {
		mHistoryBeans = historyBeans;
	}

	public RechargeHistoryListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return getHistoryBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getHistoryBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_recharge_history_item_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setAction(position);
		return convertView;
	}
	
	private class ViewHolder{

		private TextView mCreateTextView;
		private TextView mOrderIdTextView;
		private TextView mPriceTextView;
		private TextView mEndTextView;
		
		public ViewHolder(View view){
			mCreateTextView = (TextView) view.findViewById(R.id.rechargeCreateTimeTextView);
			mOrderIdTextView = (TextView) view.findViewById(R.id.rechargeIDTextView);
			mPriceTextView = (TextView) view.findViewById(R.id.rechargePriceTextView);
			mEndTextView = (TextView) view.findViewById(R.id.rechargeEndTimeTextView);
		}
		
		public void setAction(final int position){
			
			// A fresh bean is the fallback. If the lookup at this position throws, for example
			// because the index is out of range, the exception is dropped and the row is filled
			// from this new bean instead.
			RechargeHistoryBean rechargeHistoryBean = new RechargeHistoryBean();
			try{
				rechargeHistoryBean = getHistoryBeans().get(position);
			}catch(Exception e){
			}
			
			mCreateTextView.setText(rechargeHistoryBean.getCreate());
			mOrderIdTextView.setText(rechargeHistoryBean.getOrderId());
			mPriceTextView.setText(rechargeHistoryBean.getPrice());
			mEndTextView.setText(rechargeHistoryBean.getEnd());
		}
	}
}
