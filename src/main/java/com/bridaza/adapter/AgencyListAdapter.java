/*
 * Feeds a list view with agency rows in one of two modes chosen by the exchange flag. In exchange
 * mode a row hides the open-account button and shows a badge image only for recommended agencies.
 * In the other mode the badge is always hidden and the open-account button is shown. Every row
 * shows a title, content and a logo loaded through LoadImageUtil. Taps on the open-account and
 * detail views go to listeners the host sets; they are looked up when tapped, so listeners set
 * after rows are bound still receive clicks. The bean list must be set before the list asks for
 * its count.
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
import com.bridaza.bean.AgencyBean;
import com.bridaza.util.LoadImageUtil;

import java.util.List;

public class AgencyListAdapter extends BaseAdapter {
	
	private List<AgencyBean> mAgencyBeans;
	private Context mContext;
	/**
	 * Decides the row mode. A change made through setExchange shows on rows as they are next
	 * bound, since setAction reads the flag each time.
	 */
	private boolean mIsExchange;
	private OnOpenAccountClickListener mOpenAccountClickListener;
	private OnDetailClickListener mOnDetailClickListener;
	
	public boolean isExchange() {
		return mIsExchange;
	}
	public void setExchange(boolean isExchange) {
		this.mIsExchange = isExchange;
	}

	public interface OnOpenAccountClickListener {
		public void onOpenAccountClick(AgencyBean bean);
	}
	public OnOpenAccountClickListener getOpenAccountClickListener() {
		return mOpenAccountClickListener;
	}
	public void setOnOpenAccountClickListener(
			OnOpenAccountClickListener openAccountClickListener) {
		this.mOpenAccountClickListener = openAccountClickListener;
	}

	public interface OnDetailClickListener {
		public void onDetailClick(AgencyBean bean);
	}
	public OnDetailClickListener getOnDetailClickListener() {
		return mOnDetailClickListener;
	}
	public void setOnDetailClickListener(
			OnDetailClickListener onDetailClickListener) {
		this.mOnDetailClickListener = onDetailClickListener;
	}

	public List<AgencyBean> getAgencyBeans() {
		return mAgencyBeans;
	}
	public void setAgencyBeans(List<AgencyBean> agencyBeans) {
		this.mAgencyBeans = agencyBeans;
	}
	
	public AgencyListAdapter(Context context, boolean isExchange) {
		this.mContext = context;
		this.mIsExchange = isExchange;
	}

	@Override
	public int getCount() {
		return mAgencyBeans.size();
	}

	@Override
	
	public Object getItem(int position) {
		return mAgencyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.agency_item_view, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs on both new and recycled rows, so each visibility and listener it sets replaces
		// whatever an earlier row left behind.
		viewHolder.setAction(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView mTitleTextView;
		private TextView mContentTextView;
		private TextView mOpenAccountTextView;
		private TextView mDetailTextView;
		private ImageView mLogoImageView;
		private ImageView mVImageView;
		private ImageView mArrowImageView;
		
		public ViewHolder(View view) {
			mLogoImageView = (ImageView) view.findViewById(R.id.agencyImageView);
			mVImageView = (ImageView) view.findViewById(R.id.agencyVImageView);
			mTitleTextView = (TextView) view.findViewById(R.id.agencyTitleTextView);
			mContentTextView = (TextView) view.findViewById(R.id.agencyContentTextView);
			mOpenAccountTextView = (TextView) view.findViewById(R.id.agencyOpenAccountTextView);
			mDetailTextView = (TextView) view.findViewById(R.id.agencyDetailTextView);
			mArrowImageView = (ImageView) view.findViewById(R.id.agencyArrowImageView);
		}

		public void setAction(int position) {
			// Final so the click listeners below capture this binding's bean. A recycled row gets
			// new listeners holding its new bean.
			final AgencyBean agencyBean = mAgencyBeans.get(position);
			mTitleTextView.setText(agencyBean.getTitle());
			mContentTextView.setText(agencyBean.getContent());
			LoadImageUtil loadImage = LoadImageUtil.getInstance();
			// The agency title is passed as the third argument, so agencies sharing a title pass
			// the same value there.
			loadImage.loadImageByUrl(agencyBean.getLogoUrl(), mLogoImageView, agencyBean.getTitle());
			if (mIsExchange) {//交易所动作
				mOpenAccountTextView.setVisibility(View.GONE);
				// Any recommend value other than zero, such as 1, shows the badge.
				if (agencyBean.getRecommend() == 0) {//无推荐
					mVImageView.setVisibility(View.GONE);
				} else {//有推荐
					mVImageView.setVisibility(View.VISIBLE);
				}
			} else {//经代动作
				mVImageView.setVisibility(View.GONE);
				mOpenAccountTextView.setVisibility(View.VISIBLE);
				mOpenAccountTextView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mOpenAccountClickListener != null) {
							mOpenAccountClickListener.onOpenAccountClick(agencyBean);
						}
					}
				});
			}
			// Set in both modes, so the detail view is tappable on every row.
			mDetailTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnDetailClickListener != null) {
						mOnDetailClickListener.onDetailClick(agencyBean);
					}
				}
			});
		}
		
	}
	
}
