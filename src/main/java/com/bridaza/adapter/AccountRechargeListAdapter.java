/*
 * Feeds a list view with recharge options, one row per item, showing each item's title, content
 * and price. The caller installs the rows through setRechargeItemBeans before the list first asks
 * for its count, because getCount reads the list with no null check. getView inflates a row only
 * when no recycled view is offered and stores a ViewHolder in the view's tag. ViewHolder.setData
 * then fills the three text views from the item at that position.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.AccountRechargeItemBean;

import java.util.List;

public class AccountRechargeListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so rows read any later edits the caller makes to
	 * that list.
	 */
	private List<AccountRechargeItemBean> mRechargeItemBeans = null;
	private Context mContext = null;
	public List<AccountRechargeItemBean> getRechargeItemBeans() {
		return mRechargeItemBeans;
	}

	public void setRechargeItemBeans(
			List<AccountRechargeItemBean> rechargeItemBeans) {
		this.mRechargeItemBeans = rechargeItemBeans;
	}

	public AccountRechargeListAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return mRechargeItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mRechargeItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_recharge_item, null);
			// Sets a floor of 60 pixels on each newly inflated row's height. Recycled rows keep
			// the value set when they were first inflated.
			convertView.setMinimumHeight(60);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(position);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView mTitleView;
		private TextView mContentView;
		private TextView mPriceView;
		
		public ViewHolder(View convertView) {
			mTitleView = (TextView) convertView.findViewById(R.id.rechargeTitleTextView);
			mContentView = (TextView) convertView.findViewById(R.id.rechargeContentTextView);
			mPriceView = (TextView) convertView.findViewById(R.id.rechargePriceTextView);
		}
		private void setData(int position) {
			AccountRechargeItemBean itemBean = mRechargeItemBeans.get(position);
			mTitleView.setText(itemBean.getTitle());
			mContentView.setText(itemBean.getContent());
			mPriceView.setText(itemBean.getPrice());

		}
	}
}
