/*
 * Feeds a list view with depth analysis entries taken from the bottom rows of a DepthAnalysisBean.
 * setDepthAnalysisBean copies those rows into a fresh bean that the adapter owns.
 * getDepthAnalysisBean creates an empty bean when none is set, so the count starts at zero. Each
 * bound row shows content, time and title. It also starts an image load through LoadImageUtil,
 * using a name built from the entry id.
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
import com.bridaza.bean.DepthAnalysisBean;
import com.bridaza.util.LoadImageUtil;

public class DepthAnalysisListAdapter extends BaseAdapter{
	
	private Context mContext;
	private DepthAnalysisBean mDepthAnalysisBean;
	
	public DepthAnalysisBean getDepthAnalysisBean() {
		if (mDepthAnalysisBean == null) {
			mDepthAnalysisBean = new DepthAnalysisBean();
		}
		return mDepthAnalysisBean;
	}
	public void setDepthAnalysisBean(DepthAnalysisBean depthAnalysisBean) {
		// A copy of the rows, so they change only here, on the main thread, while loads refill the bean.
		this.mDepthAnalysisBean = new DepthAnalysisBean();
		// Only the bottom rows are carried over from the argument. A null argument throws here
		// after the field already holds the new empty bean, which leaves the adapter with no rows.
		mDepthAnalysisBean.getBottoms().addAll(depthAnalysisBean.getBottoms());
	}

	public DepthAnalysisListAdapter(Context context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return getDepthAnalysisBean().bottomSize();
	}

	@Override
	public Object getItem(int position) {
		return getDepthAnalysisBean().getBottom(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.depth_analysis_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		return convertView;
	}
	
	private class ViewHolder{
		private TextView mTitleTextView;
		private TextView mContentTextView;
		private TextView mTimeTextView;
		
		private ImageView mImageView = null;
		public ViewHolder(View view) {
			mContentTextView = (TextView) view.findViewById(R.id.depthAnalysisContentTextView);
			mTimeTextView = (TextView) view.findViewById(R.id.depthAnalysisDateTextView);
			mTitleTextView = (TextView) view.findViewById(R.id.depthAnalysisTitleTextView);
			mImageView = (ImageView) view.findViewById(R.id.depthAnalysisImageView);
		}

		public void setAction(int position) {
			// Reset first so a recycled row starts from the empty image instead of the picture of
			// the entry it showed before.
			mImageView.setImageResource(R.drawable.image_empty);
			DepthAnalysisBean.Bottom bean = getDepthAnalysisBean().getBottom(position);
			mContentTextView.setText(bean.getContent());
			mTimeTextView.setText(bean.getTime());
			mTitleTextView.setText(bean.getTitle());
			LoadImageUtil loadImage = new LoadImageUtil();
			// For an entry whose id is 42, the name is depthAnalysis42.
			String name = "depthAnalysis"+bean.getId();
			loadImage.loadImageByUrl(bean.getUrl(), mImageView, name);
		}
	}
}
