/*
 * Feeds a list view with ETF rows showing date, positions, change, price and time. Reads go
 * through getEtfBeans, which creates an empty list when none is set, so the list shows no rows
 * until setEtfBeans supplies one. Each binding also colours the change text by the sign of its
 * numeric value. The colour comes from the context's resources, which is why the adapter keeps the
 * context beyond inflation.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.EtfBean;

import java.util.ArrayList;
import java.util.List;

public class EtfListAdapter extends BaseAdapter {
	private List<EtfBean> mEtfBeans;
	private Context mContext;

	public List<EtfBean> getEtfBeans() {
		if (mEtfBeans == null) {
			mEtfBeans = new ArrayList<EtfBean>();
		}
		return mEtfBeans;
	}

	public void setEtfBeans(List<EtfBean> etfBeans) {
		this.mEtfBeans = etfBeans;
	}

	public EtfListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return getEtfBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getEtfBeans().get(position);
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
					R.layout.etf_list_item_view, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView mDateTextView;
		private TextView mPositionsTextView;
		private TextView mChangeTextView;
		private TextView mPriceTextView;
		private TextView mTimeTextView;

		public ViewHolder(View view) {
			mDateTextView = (TextView) view.findViewById(R.id.etfDateTextView);
			mPositionsTextView = (TextView) view
					.findViewById(R.id.etfPositionsTextView);
			mChangeTextView = (TextView) view
					.findViewById(R.id.etfChangeTextView);
			mPriceTextView = (TextView) view
					.findViewById(R.id.etfPriceTextView);
			mTimeTextView = (TextView) view.findViewById(R.id.etfTimeTextView);
		}

		public void setAction(int position) {
			EtfBean bean = getEtfBeans().get(position);
			mDateTextView.setText(bean.getDate());
			mPositionsTextView.setText(bean.getPositions());
			mChangeTextView.setText(bean.getChange());
			mPriceTextView.setText(bean.getPrice());
			mTimeTextView.setText(bean.getTime());

			// The change text must parse as a float. Text such as 1.2% makes parseFloat throw
			// NumberFormatException, and null throws NullPointerException, after the texts above
			// are already set. For example, 0.35 takes the up colour, -0.35 the down colour and
			// 0.00 white.
			float upDown = Float.parseFloat(bean.getChange());
			// Every branch sets a colour, so a recycled row never keeps the colour of its previous
			// item.
			if (upDown > 0) {
				mChangeTextView.setTextColor(mContext.getResources()
						.getColor(R.color.quotes_data_up_color));
			} else if (upDown < 0) {
				mChangeTextView.setTextColor(mContext.getResources().getColor(
						R.color.quotes_data_down_color));
			} else {
				mChangeTextView.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		}
	}
}
