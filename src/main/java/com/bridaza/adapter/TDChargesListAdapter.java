/*
 * Lists TDChargesBean rows in the td_deferred_charges_item_view layout, each showing a date and a
 * charges value and an extension value for both the Au and the Ag columns. getTdChargesBeans
 * creates an empty list on first use, so before any data is set the count is zero and no row is
 * requested. getView inflates a row only when no recycled view is given and keeps the five child
 * views in a ViewHolder stored as the view tag.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.TDChargesBean;

import java.util.ArrayList;
import java.util.List;

public class TDChargesListAdapter extends BaseAdapter{
	
	private List<TDChargesBean> mTdChargesBeans;
	private Context mContext;

	/**
	 * The live list is returned, so a caller can fill it in place. The list view still redraws
	 * only after notifyDataSetChanged is called on this adapter.
	 */
	public List<TDChargesBean> getTdChargesBeans() {
		if(mTdChargesBeans == null)
			mTdChargesBeans = new ArrayList<TDChargesBean>();
		return mTdChargesBeans;
	}

	public void setTdChargesBeans(List<TDChargesBean> tdChargesBeans) {
		mTdChargesBeans = tdChargesBeans;
	}

	public TDChargesListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return getTdChargesBeans().size();
	}

	@Override
	public Object getItem(int position) {
		return getTdChargesBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.td_deferred_charges_item_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setAction(position);
		return convertView;
	}
	
	private class ViewHolder{

		private TextView mDateTextView;
		private TextView mAuChargesTextView;
		private TextView mAuExtensionTextView;
		private TextView mAgChargesTextView;
		private TextView mAgExtensionTextView;
		
		public ViewHolder(View view){
			mDateTextView = (TextView) view.findViewById(R.id.tdChargesDateTextView);
			mAuChargesTextView = (TextView) view.findViewById(R.id.tdAuChargesTextView);
			// The extension fields are bound to views whose ids end in DirTextView, so the bean
			// names and the layout ids differ here.
			mAuExtensionTextView = (TextView) view.findViewById(R.id.tdAuDirTextView);
			mAgChargesTextView = (TextView) view.findViewById(R.id.tdAgChargesTextView);
			mAgExtensionTextView = (TextView) view.findViewById(R.id.tdAgDirTextView);
		}
		
		public void setAction(final int position){

			// The position comes from getView, which the list calls only for positions below
			// getCount, so the lookup reads the current list.
			TDChargesBean tdChargesBean = getTdChargesBeans().get(position);
			
			mDateTextView.setText(tdChargesBean.getDate());
			mAuChargesTextView.setText(tdChargesBean.getAuCharges());
			mAuExtensionTextView.setText(tdChargesBean.getAuExtension());
			mAgChargesTextView.setText(tdChargesBean.getAgCharges());
			mAgExtensionTextView.setText(tdChargesBean.getAgExtension());
		}
	}
}
