/*
 * Shows reminders grouped under named beans, each with its own reminder items as children. Group
 * rows show only the name. Each child row builds a title and a detail line from its item's type.
 * Type 1 is a floating reminder showing the base price and the range, plus an info icon that
 * forwards clicks to the listener. Any other type is a price-level reminder showing a comparison
 * against the latest price. The group list must be set through setQuotesRemindBeans before the
 * list is shown, because every count and lookup reads it directly.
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
import com.bridaza.bean.QuotesRemindBean;
import com.bridaza.bean.QuotesRemindItemBean;
import com.bridaza.util.Tools;

import java.util.List;

public class QuotesRemindExpandableListAdapter extends BaseExpandableListAdapter
{
	private Context mContext;
	private List<QuotesRemindBean> mQuotesRemindBeans;
	private OnInfoIconClickListener mOnInfoIconClickListener;
	
	public OnInfoIconClickListener getOnInfoIconClickListener() 
	{
		return mOnInfoIconClickListener;
	}

	public void setOnInfoIconClickListener(OnInfoIconClickListener onInfoIconClickListener) 
	{
		this.mOnInfoIconClickListener = onInfoIconClickListener;
	}
	
	public QuotesRemindExpandableListAdapter(Context context)
	{
		this.mContext = context;
	}

	public List<QuotesRemindBean> getQuotesRemindBeans() 
	{
		return mQuotesRemindBeans;
	}

	public void setQuotesRemindBeans(List<QuotesRemindBean> quotesRemindBeans) 
	{
		this.mQuotesRemindBeans = quotesRemindBeans;
	}

	@Override
	public int getGroupCount() 
	{
		// The list is null until setQuotesRemindBeans is called; there is no empty default.
		return this.mQuotesRemindBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return this.mQuotesRemindBeans.get(groupPosition).quotesRemindItemBeanSize();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return this.mQuotesRemindBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return this.mQuotesRemindBeans.get(groupPosition).getQuotesRemindItemBean(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are positions within their own group, so they repeat across groups;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	{
		GroupViewHolder mViewHolder = null;
		if(convertView == null)
		{
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quotes_remind_metal_name, null);
			mViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (GroupViewHolder)convertView.getTag();
		}
		mViewHolder.setAction(groupPosition,isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ChildViewHolder mViewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quotes_remind_item_view,null);
			mViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ChildViewHolder)convertView.getTag();
		}
		mViewHolder.setAction(groupPosition,childPosition);
		// Only the very last child of the whole list gets the drawable background. Every other
		// child sets the plain colour explicitly, so a recycled view does not keep the drawable.
		// For example, with groups of 3 and 1 children, only group 1 child 0 matches.
		if(groupPosition == this.mQuotesRemindBeans.size()-1 && childPosition == this.mQuotesRemindBeans.get(groupPosition).quotesRemindItemBeanSize()-1)
		{
			convertView.setBackgroundResource(R.drawable.quotes_remind_gray_background);
		}
		else
		{
			convertView.setBackgroundColor(this.mContext.getResources().getColor(R.color.pupil_expand_child_bg));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	
	private class GroupViewHolder
	{
		private TextView mTitleTextView;
		
		public GroupViewHolder(View view)
		{
			mTitleTextView = (TextView)view.findViewById(R.id.quotesRemindTitleTextView);
		}
		
		public void setAction(int groupPosition , boolean isExpanded) 
		{
			this.mTitleTextView.setText(QuotesRemindExpandableListAdapter.this.mQuotesRemindBeans.get(groupPosition).getName());
		}
	}
	
	private class ChildViewHolder
	{
		private TextView mTitleTextView;
		private TextView mContentTextView;
		private ImageView mInfoImageView;
		
		public ChildViewHolder(View view)
		{
			mTitleTextView = (TextView)view.findViewById(R.id.quotesRmindItemTextView);
			mContentTextView = (TextView)view.findViewById(R.id.quotesRmindItemDetailTextView);
			mInfoImageView = (ImageView)view.findViewById(R.id.quotesRemindInfoImageView);
		}
		
		public void setAction(int groupPosition , int childPosition) 
		{
			QuotesRemindItemBean itemBean = QuotesRemindExpandableListAdapter.this.mQuotesRemindBeans.get(groupPosition).getQuotesRemindItemBean(childPosition);
			Tools tools = Tools.getInstance();
			String title = "";
			String content = "";
			// Type 1 selects the floating layout; every other type value falls through to the
			// price-level layout.
			if(itemBean.getType() == 1)
			{
				title = "浮动提醒";
				mInfoImageView.setVisibility(View.VISIBLE);
				// The listener is reattached on every bind, so it always follows the current item.
				mInfoImageView.setOnClickListener(new View.OnClickListener()
				{					
					@Override
					public void onClick(View v) 
					{
						if(mOnInfoIconClickListener != null)
						{
							mOnInfoIconClickListener.onInfoIconClick();
						}
					}
				});
				// The price must parse as a float before Tools formats it. A non-numeric price
				// throws NumberFormatException out of getChildView.
				content = "基准价："+tools.formatFloat(Float.parseFloat(itemBean.getPrice()))+"，浮动值："+itemBean.getRange();
			}
			else
			{
				// GONE hides the icon and frees its space, so price-level rows lay out without it.
				mInfoImageView.setVisibility(View.GONE);
				title = "点位提醒";
				// alertType 0 renders ">" and any other value renders "<". For example, alertType
				// 0 with price "1200" gives "最新价>1200".
				content = "最新价"+(itemBean.getAlertType()==0?">":"<")+itemBean.getPrice();
			}
			this.mTitleTextView.setText(title);
			this.mContentTextView.setText(content);
		}
	}
	
	public interface OnInfoIconClickListener
	{
		void onInfoIconClick();
	}
}
