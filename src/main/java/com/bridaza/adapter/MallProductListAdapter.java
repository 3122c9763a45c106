/*
 * Binds mall products to rows that show a picture, the name, the points required and how far the
 * account's current credits go toward that cost. Each row's child views are looked up once and
 * kept in a ViewHolder stored as the row's tag. Recycled rows are rebound through
 * ViewHolder.setAction. Rows the account can afford get a red button that forwards clicks, with
 * the row position, to the registered listener. Other rows get a gray button that ignores clicks.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.MallProductBean;
import com.bridaza.logic.AccountLogic;
import com.bridaza.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MallProductListAdapter extends BaseAdapter {

	private Context mContext = null;

	/**
	 * Stays null until it is set or first read. getMallProductBeans then replaces null with an
	 * empty list, so the adapter reports zero rows before any data arrives.
	 */
	private List<MallProductBean> mMallProductBeans = null;

	/**
	 * Receives clicks from affordable rows only. When it is null, those clicks are dropped.
	 */
	private OnProductGetButtonClickListener mOnProductGetButtonClickListener;

	public OnProductGetButtonClickListener getOnProductGetButtonClickListener() {
		return mOnProductGetButtonClickListener;
	}

	public void setOnProductGetButtonClickListener(
			OnProductGetButtonClickListener onProductGetButtonClickListener) {
		this.mOnProductGetButtonClickListener = onProductGetButtonClickListener;
	}

	public MallProductListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public List<MallProductBean> getMallProductBeans() {
		if (mMallProductBeans == null) {
			mMallProductBeans = new ArrayList<MallProductBean>();
		}
		return mMallProductBeans;
	}

	public void setMallProductBeans(List<MallProductBean> mallProductBeans) {
		this.mMallProductBeans = mallProductBeans;
	}

	@Override
	public int getCount() {

		return getMallProductBeans().size();
	}

	@Override
	public Object getItem(int position) {

		return getMallProductBeans().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_product_item_view, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.setAction(position);
		return convertView;

	}

	private class ViewHolder {

		private TextView mProductGetButton;
		private ImageView mProductImageView;
		private TextView mProductNameTextView;
		private TextView mProductIntegrationTextView;
		private TextView mProductPercentTextView;
		private ProgressBar mProductPercentProgressBar;

		public ViewHolder(View view) {
			mProductImageView = (ImageView) view
					.findViewById(R.id.mallProductImageView);
			mProductNameTextView = (TextView) view
					.findViewById(R.id.mallProductNameTextView);
			mProductGetButton = (TextView) view
					.findViewById(R.id.mallProductGetImageView);
			mProductIntegrationTextView = (TextView) view
					.findViewById(R.id.mallProductIntegrationTextView);
			mProductPercentTextView = (TextView) view
					.findViewById(R.id.mallProductPercentTextView);
			mProductPercentProgressBar = (ProgressBar) view
					.findViewById(R.id.mallProductPercentProgressBar);

		}

		public void setAction(final int position) {

			// Resets to the placeholder first, so a recycled row does not keep the previous
			// product's picture.
			mProductImageView.setImageResource(R.drawable.image_load);
			final MallProductBean mallProductBean = getMallProductBeans()
					.get(position);
			LoadImageUtil loadImageUtil = LoadImageUtil.getInstance();
			// The third argument is the product name followed by its id.
			loadImageUtil.loadImageByUrl(
					mallProductBean.getProductImage(),
					mProductImageView,
					mallProductBean.getProductName() + mallProductBean.getId());
			mProductNameTextView.setText(mallProductBean.getProductName());
			String str = "需要积分："
					+ mallProductBean.getCost();
			mProductIntegrationTextView.setText(str);
			// Reads credits from the account singleton, so every row is measured against the same
			// balance at bind time.
			int credit = AccountLogic.getInstance().getAccountInfoBean()
					.getCredits();
			// This is the ratio of credits to cost, and getCost must parse as a float or
			// parseFloat throws NumberFormatException. For example, 150 credits against "300"
			// gives 0.5, and 450 against "300" gives 1.5.
			float cost = ((float) credit) / Float.parseFloat(mallProductBean.getCost());
			// A ratio of 1 or more means the product is affordable. The ratio is capped at 1, so
			// 1.5 becomes 1 and the label reads 100%.
			if (cost >= 1) {
				mProductPercentProgressBar.setProgress(100);
				cost = 1;
				mProductGetButton
						.setBackgroundResource(R.drawable.mall_red_button);
				// Both branches set a listener because rows are recycled. Without the no-op
				// listener, a gray row could keep a red row's forwarding listener.
				mProductGetButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnProductGetButtonClickListener != null) {
							mOnProductGetButtonClickListener
									.onProductGetButtonClick(position);
						}

					}
				});
			} else {
				// Truncates to a whole percent, so 0.5 gives 50 and 0.999 gives 99.
				mProductPercentProgressBar.setProgress((int) (cost * 100));
				mProductGetButton
						.setBackgroundResource(R.drawable.gray_button);
				mProductGetButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//not to do anything
					}
				});
			}
			mProductPercentTextView.setText((int) (cost * 100) + "%");
		}
	}

	public interface OnProductGetButtonClickListener {

		void onProductGetButtonClick(int position);
	}
}
