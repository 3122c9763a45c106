/*
 * Shows a list of item ids, resolving each id's name from the QuotesItemBeans by tid. Each row's
 * delete icon toggles its selected state and writes that state back to the matching bean's delete
 * flag, then tells the listener. The flag lives in the bean, so rebinding a recycled row restores
 * the icon from the data. The id list and the bean list are read directly and must be set before
 * the list is shown.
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
import com.bridaza.bean.QuotesItemBean;

import java.util.List;

public class QuotesOptionalEditListAdapter extends BaseAdapter
{	
	private Context mContext;
	private List<String> mList;
	private List<QuotesItemBean> mQuotesItemBeans;
	private onItemDeleteListener mOnItemDeleteListener;

	public onItemDeleteListener getOnItemDeleteListener() 
	{
		return mOnItemDeleteListener;
	}

	public void setOnItemDeleteListener(onItemDeleteListener onItemDeleteListener) 
	{
		this.mOnItemDeleteListener = onItemDeleteListener;
	}

	public List<QuotesItemBean> getQuotesItemBeans() 
	{
		return mQuotesItemBeans;
	}

	public void setQuotesItemBeans(List<QuotesItemBean> quotesItemBeans)
	{
		this.mQuotesItemBeans = quotesItemBeans;
	}
	
	public List<String> getList() 
	{
		return mList;
	}

	public void setList(List<String> list) 
	{
		this.mList = list;
	}

	public QuotesOptionalEditListAdapter(Context context,List<String> list,List<QuotesItemBean> quotesItemBeans)
	{
		this.mContext = context;
		this.mList = list;
		this.mQuotesItemBeans = quotesItemBeans;
	}
	
	@Override
	public int getCount() 
	{
		// mList has no default, so it must be given through the constructor or setList.
		return this.mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quotes_optional_list_item, parent,false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		mViewHolder.setAction(position);
		return convertView;
	}
		
	private class ViewHolder
	{
		private TextView mMetalName;
		private ImageView mDeleteImageView;
		
		public ViewHolder(View view)
		{
			mDeleteImageView = (ImageView)view.findViewById(R.id.sequenceDeleteImageView);
			mMetalName = (TextView)view.findViewById(R.id.sequenceNameTextView);
		}
		
		public void setAction(int position) 
		{
			final String id =  getList().get(position);
			QuotesItemBean mBean = new QuotesItemBean();
			// There is no break, so when several beans share a tid the last one wins. No match
			// leaves an empty bean with no name.
			for(QuotesItemBean bean:mQuotesItemBeans)
			{
				if(bean.getTid().equals(id))
				{
					mBean = bean;
				}
			}
			mMetalName.setText(mBean.getName());
			mDeleteImageView.setSelected(mBean.isDelete());
			// A new listener replaces the old one on every bind, so a recycled row always acts on
			// the id it currently shows.
			mDeleteImageView.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					boolean selected = v.isSelected();
					// Flips the selection: a selected icon becomes unselected and the reverse.
					selected = selected?false:true;
					v.setSelected(selected);
					// The bean is looked up again at click time, so a list swapped in through
					// setQuotesItemBeans after binding is still the one updated. With no match,
					// the flag lands on a throwaway bean.
					QuotesItemBean bean = new QuotesItemBean();
					for(QuotesItemBean mBean:mQuotesItemBeans)
					{
						if(mBean.getTid().equals(id))
						{
							bean = mBean;
						}
					}
					bean.setIsDelete(selected);
					if(mOnItemDeleteListener != null)
					{
						Log.v("msg", "1111111111");
						mOnItemDeleteListener.onItemDelete();
					}
				}
			});
		}
	}
	
	public interface onItemDeleteListener
	{
		void onItemDelete();
	}
}
