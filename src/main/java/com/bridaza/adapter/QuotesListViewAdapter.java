/*
 * Binds a list of quote beans to list rows and marks each row's price movement. getView reads the
 * sell and name texts that a recycled row still shows, rebinds the row, and passes those old texts
 * to the holder. The holder writes the new fields and colours the buy, sell, change and percent
 * views by the sign of the change value. It then compares the new sell with the old text to choose
 * the arrow backgrounds. The bean list is created empty on first use, so the list shows no rows
 * until beans are set.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.QuotesBean;
import com.bridaza.data.InitData;

import java.util.ArrayList;
import java.util.List;

public class QuotesListViewAdapter extends BaseAdapter
{	
	private Context mContext;
	private List<QuotesBean> mQuotesBeans;

	/**
	 * Creates and keeps an empty list on first access when none was given, so getCount returns 0
	 * instead of failing; setQuotesBeans later replaces it outright.
	 */
	public List<QuotesBean> getQuotesBeans() 
	{
		if(mQuotesBeans == null)
		{
			mQuotesBeans = new ArrayList<QuotesBean>();
		}
		return mQuotesBeans;
	}

	public void setQuotesBeans(List<QuotesBean> quotesBeans) 
	{
		mQuotesBeans = quotesBeans;
	}

	public QuotesListViewAdapter(Context context) 
	{
		this.mContext = context;
	}
	
	public QuotesListViewAdapter(Context context,List<QuotesBean> quotesBeans)
	{
		this.mContext = context;
		this.mQuotesBeans = quotesBeans;
	}
		
	@Override
	public int getCount() 
	{
		return getQuotesBeans().size();
	}

	@Override
	public Object getItem(int position) 
	{
		return getQuotesBeans().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is just the position, so a row's id changes whenever the bean list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		QuotesDataViewHolder mViewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.quotes_listview_item, null);
			mViewHolder = new QuotesDataViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (QuotesDataViewHolder)convertView.getTag();
		}
		// These reads must happen before setQuotesData overwrites the views. On a recycled row
		// they hold the previous sell and name; on a freshly inflated row they hold whatever the
		// layout sets.
		TextView tempSellTextView=(TextView)convertView.findViewById(R.id.metalSellTextView);
		TextView metalNameTextView = (TextView)convertView.findViewById(R.id.metalNameTextView);
		String tempPriceString = tempSellTextView.getText().toString();
		String tempName = metalNameTextView.getText().toString();
		QuotesBean tempBean=null;
		try
		{
			// An out-of-range position falls back to an empty bean instead of throwing, so the row
			// still renders.
			tempBean = this.getQuotesBeans().get(position);
		}
		catch (Exception e)
		{
			tempBean = new QuotesBean();
		}
		mViewHolder.setQuotesData(tempBean, tempPriceString, tempName);
		return convertView;
	}

	/**
	 * Built once per inflated row and kept in the view's tag, so recycled rows skip the view
	 * lookups.
	 */
	private class QuotesDataViewHolder
	{
		private TextView mNameView;
		private TextView mBuyView;
		private TextView mSellView;
		private TextView mHighView;
		private TextView mLowView;
		private TextView mUpDownView;
		private TextView mPercentView;
		private ImageView mUpImageView;
		private ImageView mDownImageView;
		
		public QuotesDataViewHolder(View view)
		{
			mNameView = (TextView)view.findViewById(R.id.metalNameTextView);
			mBuyView = (TextView)view.findViewById(R.id.metalBugTextView);
			mSellView = (TextView)view.findViewById(R.id.metalSellTextView);
			mHighView = (TextView)view.findViewById(R.id.metalHighTextView);
			mLowView = (TextView)view.findViewById(R.id.metalLowTextView);
			mUpDownView = (TextView)view.findViewById(R.id.metalUpDownTextView);
			mPercentView = (TextView)view.findViewById(R.id.metalPercentTextView);
			mUpImageView = (ImageView)view.findViewById(R.id.metalUpImageView);
			mDownImageView = (ImageView)view.findViewById(R.id.metalDownImageView);
			// Applies the minimum row height from the dimension resource once, when the row is
			// first inflated.
			view.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.quotes_data_item_height));
		}
		
		public void setQuotesData(QuotesBean bean,String priceString,String name)
		{
			// A parse failure of a sell value ends binding silently, leaving the arrows as the
			// recycled view had them for the same metal.
			try 
			{
				mNameView.setText(bean.getName());
				mBuyView.setText(bean.getBuy());
				mSellView.setText(bean.getSell());
				mHighView.setText(bean.getHigh());
				mLowView.setText(bean.getLow());
				mUpDownView.setText(bean.getUpDown());
				mPercentView.setText(bean.getPercent());
				// A change that is not a number counts as none, so a recycled row drops the colours
				// of the row it showed before.
				float UpDown = 0;
				try
				{
					UpDown = Float.parseFloat(bean.getUpDown());
				}
				catch (Exception e)
				{
				}
				// isUp is 1 when the sell rose against the text the row showed before, -1 when it
				// fell, and 0 otherwise. For example, old "10.5" and new "10.8" give 1.
				int isUp = 0;
				if(UpDown > 0)
				{
					mBuyView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_up_color));
					mSellView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_up_color));
					mUpDownView.setBackgroundColor(mContext.getResources().getColor(R.color.quotes_bg_up_color));
					mPercentView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_up_color));
				}
				else if (UpDown < 0) 
				{
					mBuyView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_down_color));
					mSellView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_down_color));
					mUpDownView.setBackgroundColor(mContext.getResources().getColor(R.color.quotes_bg_down_color));
					mPercentView.setTextColor(mContext.getResources().getColor(R.color.quotes_data_down_color));
				}
				else
				{
					mBuyView.setTextColor(mContext.getResources().getColor(R.color.white));
					mSellView.setTextColor(mContext.getResources().getColor(R.color.white));
					mUpDownView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					mPercentView.setTextColor(mContext.getResources().getColor(R.color.white));
				}
				
				if (!(priceString.equals(mContext.getString(R.string.sell)))&& name.equals(bean.getName())) 
				{
					float newDataString = Float.parseFloat(bean.getSell());
					// Throws when the old text is not a number, which skips the arrow update
					// through the catch.
					float oldDataString = Float.parseFloat(priceString);
					
					if(newDataString>oldDataString)
					{
						isUp = 1;
					}
					else if(newDataString<oldDataString)
					{
						isUp = -1;
					}
					else
					{
						isUp = 0;
					}
					if (InitData.DEBUG)
						Log.v("up", newDataString+"//old//"+priceString+"//"+isUp);
				}
				
				// When isUp stays 0 the arrow backgrounds are left untouched for the same metal, so an
				// unchanged price keeps its arrows; a view rebound to another metal shows plain ones.
				if (isUp == 1) 
				{
					mUpImageView.setBackgroundResource(R.drawable.quotes_up_animation);
					mDownImageView.setBackgroundResource(R.drawable.arrow_bottom);
				} 
				else if (isUp == -1) 
				{
					mUpImageView.setBackgroundResource(R.drawable.arrow_top);
					mDownImageView.setBackgroundResource(R.drawable.quotes_down_animation);
				}
				else if (!name.equals(bean.getName()))
				{
					mUpImageView.setBackgroundResource(R.drawable.arrow_top);
					mDownImageView.setBackgroundResource(R.drawable.arrow_bottom);
				}
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
}
