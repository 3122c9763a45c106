/*
 * Shows groups of PupilQuotesBean, each expanding into child rows that list a company from the
 * group's detail beans. The pair mSelectParentPosition and mSelectChildPosition marks one child as
 * selected. That child's title is drawn in the red color, while all others use the normal child
 * color. The selection setters only store indices, so the caller must call notifyDataSetChanged
 * for the color change to appear. setPupilQuotesBeans must be called before the list is shown,
 * since the counts read that list.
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
import com.bridaza.bean.PupilQuotesBean;
import com.bridaza.bean.PupilQuotesDetailBean;

import java.util.List;

public class PupilQuotesExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	// 存取当前选择item的位置
	private int mSelectParentPosition = 0;
	/**
	 * Together with the parent index it defaults to 0, so the first child of the first group is
	 * highlighted until a selection is set.
	 */
	private int mSelectChildPosition = 0;

	private List<PupilQuotesBean> mPupilQuotesBeans;

	public PupilQuotesExpandableListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Sets both halves of the selection in one call, so they always describe the same child.
	 */
	public void setSelectPositon(int parent, int child) {
		this.mSelectParentPosition = parent;
		this.mSelectChildPosition = child;
	}

	public int getSelectParentPosition() {
		return mSelectParentPosition;
	}

	public void setSelectParentPosition(int selectParentPosition) {
		this.mSelectParentPosition = selectParentPosition;
	}

	public int getSelectChildPosition() {
		return mSelectChildPosition;
	}

	public void setSelectChildPosition(int selectChildPosition) {
		this.mSelectChildPosition = selectChildPosition;
	}

	public List<PupilQuotesBean> getPupilQuotesBeans() {
		return mPupilQuotesBeans;
	}

	public void setPupilQuotesBeans(List<PupilQuotesBean> mPupilQuotesBeans) {
		this.mPupilQuotesBeans = mPupilQuotesBeans;
	}

	@Override
	public int getGroupCount() {

		return mPupilQuotesBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// The count comes from each group bean's detailBeansSize, while getChild indexes
		// getDetailBeans, so the two must agree.
		return mPupilQuotesBeans.get(groupPosition).detailBeansSize();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mPupilQuotesBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return mPupilQuotesBeans.get(groupPosition).getDetailBeans()
				.get(childPosition);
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

		// Ids are positions and are not tied to the beans.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pupil_group_item, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);

		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		groupViewHolder.setAction(groupPosition, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pupil_child_item, null);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);

		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}

		childViewHolder.setAction(groupPosition, childPosition);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	private class GroupViewHolder {
		private TextView mTitleTextView;
		private ImageView mExpandImageView;

		public GroupViewHolder(View view) {
			mTitleTextView = (TextView) view
					.findViewById(R.id.groupTitleTextView);
			mExpandImageView = (ImageView) view
					.findViewById(R.id.expandImageView);

		}

		public void setAction(int groupPosition, boolean isExpanded) {
			mTitleTextView.setText(mPupilQuotesBeans.get(groupPosition)
					.getTitle());
			// The icon follows the expanded flag on every bind because group views are recycled.
			if (isExpanded) {
				mExpandImageView.setImageResource(R.drawable.expanded);
			} else {
				mExpandImageView.setImageResource(R.drawable.expand);
			}
		}
	}

	private class ChildViewHolder {

		private TextView mTitleTextView;

		public ChildViewHolder(View view) {
			mTitleTextView = (TextView) view
					.findViewById(R.id.childTitleTextView);

		}

		public void setAction(int groupPosition, int childPosition) {

			// Both indices must match. With selection (1, 2), child 2 of group 0 stays in the
			// normal color.
			if (groupPosition == getSelectParentPosition()
					&& childPosition == getSelectChildPosition()) {
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.pupil_red));
			} else {
				mTitleTextView.setTextColor(mContext.getResources().getColor(
						R.color.pupil_expand_child));
			}

			PupilQuotesDetailBean quotesDetailBean = mPupilQuotesBeans.get(
					groupPosition).getDetailBeans().get(childPosition);
			// The row's text is the company field of the detail bean.
			String title = quotesDetailBean.getCompany();

			mTitleTextView.setText(title);
		}
	}

}
