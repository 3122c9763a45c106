/*
 * Feeds a list view with announcement rows, each showing a time, a title and content text taken
 * from the bean at that position. The list is set through setAnnouncementBeans and held as given.
 * getCount reads its size, so the list must be set before the view first asks for rows. getView
 * inflates a row only when no recycled view is passed in. It keeps the found text views in a
 * ViewHolder stored as the row's tag, so later bindings skip the lookups.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.AnnouncementBean;

import java.util.List;

public class AnnouncementListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<AnnouncementBean> mAnnouncementBeans;
	
	public List<AnnouncementBean> getAnnouncementBeans() {
		return mAnnouncementBeans;
	}
	public void setAnnouncementBeans(List<AnnouncementBean> announcementBeans) {
		this.mAnnouncementBeans = announcementBeans;
	}
	
	public AnnouncementListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mAnnouncementBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mAnnouncementBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.announcement_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		return convertView;
	}

	private class ViewHolder {
		
		private TextView mContentTextView;
		private TextView mTimeTextView;
		private TextView mTitleTextView;
		
		public ViewHolder(View view) {
			mContentTextView = (TextView) view.findViewById(R.id.announcementContentTextView);
			mTimeTextView = (TextView) view.findViewById(R.id.announcementTimeTextView);
			mTitleTextView = (TextView) view.findViewById(R.id.announcementTitleTextView);
		}

		public void setAction(int position) {
			AnnouncementBean bean = mAnnouncementBeans.get(position);
			mTimeTextView.setText(bean.getTime());
			mTitleTextView.setText(bean.getTitle());
			mContentTextView.setText(bean.getContent());
		}
	}

	
}
