/*
 * Lists every view bean of a group except the first, each with a select icon that mirrors the
 * bean's show flag. Position p maps to bean p+1 in getItem, getItemId and getView alike. Tapping
 * an icon toggles the flag and notifies the listener. A tap that would leave fewer than two beans
 * shown in the whole group is refused, and the listener's warning is called instead.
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
import com.bridaza.bean.QuotesDataGroup;
import com.bridaza.bean.QuotesDataViewBean;

public class QuotesSequenceAdjustListAdapter extends BaseAdapter
{	
	private Context mContext;
	private QuotesDataGroup mQuotesDataGroup;
	private OnSelectImageClickListener mOnSelectImageClickListener;

	public OnSelectImageClickListener getOnSelectImageClickListener() 
	{
		return mOnSelectImageClickListener;
	}

	public void setOnSelectImageClickListener(OnSelectImageClickListener onSelectImageClickListener) 
	{
		this.mOnSelectImageClickListener = onSelectImageClickListener;
	}

	public QuotesDataGroup getQuotesDataGroup() 
	{
		return mQuotesDataGroup;
	}

	public void setQuotesDataGroup(QuotesDataGroup quotesDataGroup)
	{
		this.mQuotesDataGroup = quotesDataGroup;
	}

	public QuotesSequenceAdjustListAdapter(Context context,QuotesDataGroup quotesDataGroup)
	{
		this.mContext = context;
		this.mQuotesDataGroup = quotesDataGroup;
	}
	
	@Override
	public int getCount() 
	{
		// The first bean is never listed, so a group of n beans gives n-1 rows. The group must
		// hold at least one bean.
		return this.mQuotesDataGroup.getDataViewBeanSize()-1;
	}

	@Override
	public Object getItem(int position) 
	{
		return this.mQuotesDataGroup.getQuotesDataViewBean(position+1);
	}

	@Override
	public long getItemId(int position) 
	{
		return position+1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null)
		{
			// No holder is used, so the views are looked up again on every bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quotes_sequence_list_item, parent,false);
		}
		TextView mNameTextView = (TextView)convertView.findViewById(R.id.sequenceNameTextView);
		ImageView mSelectImageView = (ImageView)convertView.findViewById(R.id.sequenceSelectImageView);
		mNameTextView.setText(this.mQuotesDataGroup.getQuotesDataViewBean(position+1).getName());
		mSelectImageView.setSelected(this.mQuotesDataGroup.getQuotesDataViewBean(position+1).isIsShow());
		mSelectImageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				
				// The count covers every bean, including the unlisted first one.
				int count = 0;
				for(QuotesDataViewBean bean:mQuotesDataGroup.getDataViewBeans())
				{
					if (!bean.isIsShow())
					{
						count++;
					}
				}
				
				boolean selected = v.isSelected();
				int totalNum = mQuotesDataGroup.getDataViewBeanSize();
				// When hidden equals total minus 2, exactly two beans are shown; if the tapped row
				// is one of them, hiding it is refused. For example, with 5 beans and 3 hidden,
				// tapping a shown row warns, while tapping a hidden row shows it.
				if (count == totalNum - 2 && selected) 
				{
					if(mOnSelectImageClickListener != null)
					{
						mOnSelectImageClickListener.onSelectWarn();
					}
				}
				else
				{
					// The icon and the bean flag flip together, so the icon state and the data
					// stay in step for later rebinds and counts.
					v.setSelected(selected?false:true);
					mQuotesDataGroup.getQuotesDataViewBean(position+1).setIsShow(selected?false:true);
					if(mOnSelectImageClickListener != null)
					{
						mOnSelectImageClickListener.onSelectImageClick();
					}
				}
			}
		});
		return convertView;
	}
	
	public interface OnSelectImageClickListener
	{
		void onSelectImageClick();
		void onSelectWarn();
	}
}
