/*
 * Keeps three lists aligned by group index: the quotes, one TimeChartBean per quote and one
 * Boolean change flag per quote. setQuotesBeans extends the chart and flag lists when more quotes
 * arrive. getChildView hands the chart bean at the same index to a PremiumItemView. Group rows
 * show the quote's name and sell value, with an expand icon that follows the expanded state.
 * setQuotesBeans has to run before the list is shown, because the group count and the chart lookup
 * read lists it fills.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.QuotesBean;
import com.bridaza.bean.TimeChartBean;
import com.bridaza.view.PremiumItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of quotes. Each group has exactly one child, a chart view that draws that
 * group's chart each time it is bound.
 */
public class PremiumExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext = null;
	/**
	 * Null until setQuotesBeans is called. getGroupCount calls size on this list.
	 */
	private List<QuotesBean> mQuotesBeans = null;
	private List<TimeChartBean> mTimeChartBeans = null;
	/**
	 * Holds per-group flags that start false. This adapter stores and exposes them but reads none
	 * of them itself.
	 */
	private List<Boolean> mChangeItems = null;

	public PremiumExpandableListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public List<QuotesBean> getQuotesBeans() {

		return mQuotesBeans;
	}

	public List<Boolean> getChangeItems() {
		if (mChangeItems == null) {
			mChangeItems = new ArrayList<Boolean>();
		}
		return mChangeItems;
	}

	public void setChangeItems(List<Boolean> changeItems) {
		this.mChangeItems = changeItems;
	}

	public void setChangeItem(int position, Boolean isChange) {
		// Uses the field directly, so setQuotesBeans or setChangeItems must run first. The
		// position must also be below the list's size, or set throws.
		this.mChangeItems.set(position, isChange);
	}

	/**
	 * Adds one chart bean and one false flag for each quote that has none yet, so index i follows
	 * mQuotesBeans after a reload too.
	 */
	public void setQuotesBeans(List<QuotesBean> quotesBeans) {
		mQuotesBeans = quotesBeans;
		// Starts at the current chart count, so existing beans are kept and the lists never
		// shrink. With 3 charts and 5 quotes it adds entries 3 and 4. With 5 charts and 3 quotes
		// it adds nothing.
		for (int i = getTimeChartBeans().size(); i < quotesBeans.size(); i++) {
			TimeChartBean timeChartBean = new TimeChartBean();
			getTimeChartBeans().add(timeChartBean);
			getChangeItems().add(false);
		}

	}

	public List<TimeChartBean> getTimeChartBeans() {
		if (mTimeChartBeans == null) {
			mTimeChartBeans = new ArrayList<TimeChartBean>();
		}
		return mTimeChartBeans;
	}

	public void setTimeChartBeans(List<TimeChartBean> timeChartBeans) {
		// Replacing this list breaks the index pairing with the quotes unless the new list has an
		// entry for every group.
		this.mTimeChartBeans = timeChartBeans;
	}

	@Override
	public int getGroupCount() {

		return mQuotesBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mQuotesBeans.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		// Ids are plain positions and are not tied to any quote.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.premium_group_item, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);

		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.setAction(groupPosition, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PremiumItemView premiumItemView = null;
		if (convertView == null) {
			// Built in code rather than inflated. Its minimum height comes from a dimension
			// resource and is set only once per view.
			premiumItemView = new PremiumItemView(mContext);
			premiumItemView.setMinimumHeight((int) mContext
					.getResources().getDimension(R.dimen.premium_item_height));
			convertView = premiumItemView;

		} else {
			premiumItemView = (PremiumItemView) convertView;
		}

		this.handleStockChart(premiumItemView, groupPosition);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	private class GroupViewHolder {
		private TextView mTitleTextView;
		private ImageView mExpandImageView;
		private TextView mPriceTextView;

		public GroupViewHolder(View view) {
			mTitleTextView = (TextView) view
					.findViewById(R.id.premiumTitleTextView);
			mExpandImageView = (ImageView) view
					.findViewById(R.id.expandImageView);
			mPriceTextView = (TextView) view
					.findViewById(R.id.premiumPriceTextView);

		}

		public void setAction(int groupPosition, boolean isExpanded) {
			QuotesBean quotesBean = mQuotesBeans.get(groupPosition);
			mTitleTextView.setText(quotesBean.getName());
			mPriceTextView.setText(quotesBean.getSell());
			// The icon is chosen from the expanded flag on each bind, since recycled group views
			// may be in the other state.
			if (isExpanded) {
				mExpandImageView.setImageResource(R.drawable.expanded);
			} else {
				mExpandImageView.setImageResource(R.drawable.expand);
			}
		}

	}

	/**
	 * 刷新stockChartView的数据
	 * 
	 * @param stockChartView
	 * @param groupPosition
	 *            组标id
	 */
	private void handleStockChart(PremiumItemView stockChartView,
			int groupPosition) {

		// Each child view draws its own group's chart, so a recycled view never keeps another
		// group's line.
		stockChartView.handleTimeChartData(mTimeChartBeans
				.get(groupPosition));

	}

}
