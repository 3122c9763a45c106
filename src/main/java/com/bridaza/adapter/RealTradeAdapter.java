/*
 * Feeds a list view with one row per RealTradeBean, setting each row's title, content and logo
 * from the bean at that position. getView reuses a recycled row when the list passes one in and
 * reads its ViewHolder back from the view tag. It inflates the layout and looks up the child views
 * only when it has no row to reuse. The bean list is not created here: setRealTradeBeans must
 * supply it before the list asks for a count or a row, because every lookup reads mRealTradeBeans
 * directly.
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
import com.bridaza.bean.RealTradeBean;
import com.bridaza.util.LoadImageUtil;

import java.util.List;

public class RealTradeAdapter extends BaseAdapter {
	
	private List<RealTradeBean> mRealTradeBeans;
	private Context mContext;

	public List<RealTradeBean> getRealTradeBeans() {
		return mRealTradeBeans;
	}

	public void setRealTradeBeans(List<RealTradeBean> realTradeBeans) {
		mRealTradeBeans = realTradeBeans;
	}

	public RealTradeAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mRealTradeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mRealTradeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an item's id changes when its place in the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.real_trade_item_view, null);
			holder = new ViewHolder(convertView);
			// Storing the holder in the tag lets later calls that pass this recycled view skip
			// inflation and the findViewById lookups.
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setAction(position);
		return convertView;
	}
	
	private class ViewHolder{

		private ImageView mLogoImageView;
		private TextView mTitleTextView;
		private TextView mContentTextView;
		
		public ViewHolder(View view){
			mLogoImageView = (ImageView) view.findViewById(R.id.realTradeImageView);
			mTitleTextView = (TextView) view.findViewById(R.id.realTradeTitleTextView);
			mContentTextView = (TextView) view.findViewById(R.id.realTradeContentTextView);
		}
		
		public void setAction(final int position){
			RealTradeBean realTradeBean = mRealTradeBeans.get(position);
			
			mTitleTextView.setText(realTradeBean.getName());
			mContentTextView.setText(realTradeBean.getContent());
			
			LoadImageUtil loadImage = LoadImageUtil.getInstance();
			// The logo is fetched by its URL through the shared LoadImageUtil instance, with the
			// bean's name passed as the third argument.
			loadImage.loadImageByUrl(realTradeBean.getLogoUrl(), mLogoImageView, realTradeBean.getName());
		}
	}
}
