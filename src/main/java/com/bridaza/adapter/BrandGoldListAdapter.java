/*
 * Feeds a list view with branded gold rows showing brand, type, price and purity. Every read goes
 * through getBrandGoldBeans, which creates an empty list when none is set. The list therefore
 * shows zero rows before data arrives or after setBrandGoldBeans(null). getView inflates a row
 * only when no recycled view is given and caches its text views in a ViewHolder kept as the view's
 * tag. setAction then fills them from the bean at that position.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.BrandGoldBean;

import java.util.ArrayList;
import java.util.List;

public class BrandGoldListAdapter extends BaseAdapter {
	private List<BrandGoldBean> mBrandGoldBeans;
	private Context mContext;

	public List<BrandGoldBean> getBrandGoldBeans() {
		// Lazy creation: with no list set, getCount returns 0 instead of failing. The new empty
		// list stays in the field until it is replaced.
		if (mBrandGoldBeans == null) {
			mBrandGoldBeans = new ArrayList<BrandGoldBean>();
		}
		return mBrandGoldBeans;
	}

	public void setBrandGoldBeans(List<BrandGoldBean> brandGoldBeans) {
		// Keeps the caller's list itself, so the rows read any later edits the caller makes to it.
		this.mBrandGoldBeans = brandGoldBeans;
	}

	public BrandGoldListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return getBrandGoldBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getBrandGoldBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.brand_gold_item_view, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView mBrandTextView;
		private TextView mTypeTextView;
		private TextView mPriceTextView;
		private TextView mPurityTextView;

		public ViewHolder(View view) {
			mBrandTextView = (TextView) view
					.findViewById(R.id.brandGoldNameTextView);
			mTypeTextView = (TextView) view
					.findViewById(R.id.brandGoldTypeTextView);
			mPriceTextView = (TextView) view
					.findViewById(R.id.brandGoldPriceTextView);
			mPurityTextView = (TextView) view
					.findViewById(R.id.brandGoldPurityTextView);
		}

		public void setAction(int position) {
			BrandGoldBean bean = getBrandGoldBeans().get(position);
			mBrandTextView.setText(bean.getBrand());
			mTypeTextView.setText(bean.getType());
			mPriceTextView.setText(bean.getPrice());
			mPurityTextView.setText(bean.getPurity());
		}
	}

}
