/*
 * Drives an editable grid built on DragGridViewAdapter, whose list holds item ids as strings. Each
 * cell looks up its display name among the QuotesItemBeans by tid. Tapping a cell's close icon
 * removes that id from the base list, tells the delete listener and redraws the grid. The cell at
 * the held position is hidden while the base class reports a drag change.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.QuotesItemBean;

import java.util.List;

public class QuotesOptionalEditAdapter extends DragGridViewAdapter
{	
	private List<QuotesItemBean> mQuotesItemBeans;
	private onGridItemDeleteListener mOnDeleteListener;

	public onGridItemDeleteListener getOnDeleteListener() 
	{
		return mOnDeleteListener;
	}

	public void setOnDeleteListener(onGridItemDeleteListener onDeleteListener) 
	{
		mOnDeleteListener = onDeleteListener;
	}

	public List<QuotesItemBean> getQuotesItemBeans() 
	{
		return mQuotesItemBeans;
	}

	public void setQuotesItemBeans(List<QuotesItemBean> quotesItemBeans) 
	{
		this.mQuotesItemBeans = quotesItemBeans;
	}

	public QuotesOptionalEditAdapter(Context context, List<Object> list,List<QuotesItemBean> quotesItemBeans)
	{
		super(context, list);
		this.mQuotesItemBeans = quotesItemBeans;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Inflates a new view on every call and ignores convertView, so no cell carries stale
		// state or listeners from another position.
		View mView = LayoutInflater.from(this.getContext()).inflate(R.layout.quotes_optional_item, null);
		ViewHolder mViewHolder = new ViewHolder(mView);
		mView.setTag(mViewHolder);
		mViewHolder.setName(position);
		mView.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the cell's space in the grid, so the held slot shows as a gap rather
		// than collapsing.
		if (this.isChanged() && position == this.getHoldPosition() && !this.isShowItem()) 
		{
			mView.setVisibility(View.INVISIBLE);
		} 
		return mView;
	}
		
	private class ViewHolder
	{
		private TextView mNameView;
		private ImageView mCloseView;
		
		public ViewHolder(View view)
		{
			mCloseView = (ImageView)view.findViewById(R.id.itemCloseImageView);
			mNameView = (TextView)view.findViewById(R.id.itemNameTextView);
		}
		
		public void setName(final int position)
		{
			// The base list must hold String ids. An id with no matching tid shows the name of an
			// empty bean.
			String mItemId =  (String)getList().get(position);
			QuotesItemBean bean = new QuotesItemBean();
			
			for(QuotesItemBean mBean:mQuotesItemBeans)
			{
				if (mBean.getTid().equals(mItemId)) 
				{
					bean = mBean;
					break;
				}
			}
			
			mNameView.setText(bean.getName());
			mCloseView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Removes by the position captured at bind time. This depends on
					// notifyDataSetChanged rebuilding every cell, so the later positions shift to
					// match.
					getList().remove(position);
					if(mOnDeleteListener != null)
					{
						mOnDeleteListener.onItemDelete();
					}
					QuotesOptionalEditAdapter.this.notifyDataSetChanged();
				}
			});
		}
	}
	
	public interface onGridItemDeleteListener
	{
		void onItemDelete();
	}
}
