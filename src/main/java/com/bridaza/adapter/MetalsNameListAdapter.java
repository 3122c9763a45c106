/*
 * Lists quote items by name, each with a selector icon that marks whether the item is optional.
 * Tapping the icon flips its selected state and writes the new value back into that
 * QuotesItemBean. It then calls the registered listener, so the caller can read the updated flags
 * through getList. mHideIcon hides the icons without touching the flags.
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
import com.bridaza.bean.QuotesItemBean;

import java.util.ArrayList;
import java.util.List;

public class MetalsNameListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Read at bind time, so a change shows only on rows bound afterwards.
	 */
	private boolean mHideIcon = false;
	/**
	 * Created empty in the constructor, so getCount returns zero before setList. setList must not
	 * pass null, since getCount calls size on the list.
	 */
	private List<QuotesItemBean> mList;
	private onOptionalQuotesChangedListener mOnOptionalQuotesChangedListener;

	public onOptionalQuotesChangedListener getOnOptionalQuotesChangedListener() {
		return mOnOptionalQuotesChangedListener;
	}

	public MetalsNameListAdapter(Context context) {
		super();
		mContext = context;
		mList = new ArrayList<QuotesItemBean>();
	}

	public boolean isHideIcon() {
		return mHideIcon;
	}

	public void setHideIcon(boolean hideIcon) {
		this.mHideIcon = hideIcon;
	}

	/**
	 * 
	 * @param optionalQuotesChangedListener
	 *            收藏行情的数据发生改变时回调
	 */
	public void setOnOptionalQuotesChangedListener(
			onOptionalQuotesChangedListener optionalQuotesChangedListener) {
		mOnOptionalQuotesChangedListener = optionalQuotesChangedListener;
	}

	/***
	 * 
	 * @return 获取名称列表
	 */
	public List<QuotesItemBean> getList() {
		return mList;
	}

	/***
	 * 
	 * @param list
	 *            设置名称列表
	 */
	public void setList(List<QuotesItemBean> list) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.metals_name_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Applied only to freshly inflated rows. Recycled rows keep the height they were given
			// here.
			convertView.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.optional_edit_item_height));
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.setAction(mList.get(position));
		return convertView;

	}

	private class ViewHolder {
		private TextView mNameView;
		private ImageView mSelectorView;

		public ViewHolder(View convertView) {

			mNameView = (TextView) convertView
					.findViewById(R.id.metalNameTextView);
			mSelectorView = (ImageView) convertView
					.findViewById(R.id.metalSelectImageView);
		}

		public void setAction(final QuotesItemBean itemBean) {

			mNameView.setText(itemBean.getName());

			// Visibility is set in both branches because a recycled row may carry the other
			// setting.
			if (mHideIcon) {
				mSelectorView.setVisibility(View.GONE);
			} else {
				mSelectorView.setVisibility(View.VISIBLE);
			}

			// Restores the bean's flag on each bind, since a recycled icon still shows the
			// previous item's state.
			mSelectorView.setSelected(itemBean.isOptional());
			mSelectorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The view's own state is inverted and copied into the bean captured for this
					// bind. This happens before the listener runs, so the callback sees the new
					// value.
					boolean isSelected = !v.isSelected();
					v.setSelected(isSelected);
					itemBean.setIsOptional(isSelected);
					if (mOnOptionalQuotesChangedListener != null) {
						mOnOptionalQuotesChangedListener
								.onOptionalQuotesChanged();
					}
				}
			});

		}
	}

	public interface onOptionalQuotesChangedListener {
		void onOptionalQuotesChanged();
	}
}
