/*
 * Shows quote categories as centered TextViews built in code. The one at mSelectedItem gets white
 * text and the selected background. setList must be called before the adapter is attached, because
 * getCount reads the list's size.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.QuotesDataViewBean;

import java.util.List;

public class MetalsTypeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuotesDataViewBean> mList;
	/**
	 * Starts at 0, so the first category is highlighted. setSelectedItem only stores the index.
	 */
	private int mSelectedItem = 0;

	public MetalsTypeListAdapter(Context context) {
		super();
		mContext = context;
	}

	public int getSelectedItem() {
		return mSelectedItem;
	}

	public void setSelectedItem(int mSelectedItem) {
		this.mSelectedItem = mSelectedItem;
	}

	/***
	 * 
	 * @return 获取类型列表
	 */
	public List<QuotesDataViewBean> getList() {
		return mList;
	}

	/***
	 * 
	 * @param list
	 *            设置类型列表
	 */
	public void setList(List<QuotesDataViewBean> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = null;
		if (convertView == null) {
			view = new TextView(mContext);
			// The height is in pixels and is set only when the view is first built.
			view.setMinimumHeight(80);
			view.setGravity(Gravity.CENTER);
		} else {

			view = (TextView) convertView;
		}
		// Both branches reset the text color and background, because a recycled TextView may carry
		// the other state.
		if(mSelectedItem == position){
			view.setTextColor(mContext.getResources().getColor(R.color.white));
			view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.metal_type_bg_select));
		}else{
			view.setTextColor(mContext.getResources().getColor(R.color.sequence_optional_left));
			view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.metal_type_bg_unselect));
		}
		view.setText(mList.get(position).getName());
		return view;

	}

}
