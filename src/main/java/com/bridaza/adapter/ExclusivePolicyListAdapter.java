/*
 * Feeds a list view with exclusive policy rows, each showing content and a date. setPolicyBeans
 * stores a new ArrayList built from the given list, and getPolicyBeans creates an empty list when
 * none is held. getView reuses a recycled row when offered and caches the two text views in a
 * ViewHolder kept as the view's tag. It then binds them from the bean at that position.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ExclusivePolicyBean;

import java.util.ArrayList;
import java.util.List;

public class ExclusivePolicyListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExclusivePolicyBean> mPolicyBeans;

	public List<ExclusivePolicyBean> getPolicyBeans() {
		if (mPolicyBeans == null) {
			mPolicyBeans = new ArrayList<ExclusivePolicyBean>();
		}
		return mPolicyBeans;

	}

	public void setPolicyBeans(List<ExclusivePolicyBean> policyBeans) {
		// A copy, so the rows change only here, on the main thread, while loads refill the list.
		this.mPolicyBeans = new ArrayList<ExclusivePolicyBean>(policyBeans);
	}

	public ExclusivePolicyListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return getPolicyBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getPolicyBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to a particular policy.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exclusive_policy_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setAction(position);
		return convertView;
	}

	private class ViewHolder {
		private TextView mContentTextView;
		private TextView mTimeTextView;

		public ViewHolder(View view) {
			mContentTextView = (TextView) view
					.findViewById(R.id.contentTextView);
			mTimeTextView = (TextView) view.findViewById(R.id.dateTextView);
		}

		public void setAction(int position) {
			ExclusivePolicyBean bean = getPolicyBeans().get(position);
			mContentTextView.setText(bean.getContent());
			mTimeTextView.setText(bean.getTime());
		}
	}
}
