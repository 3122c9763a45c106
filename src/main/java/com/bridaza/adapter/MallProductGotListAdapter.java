/*
 * Shows products already ordered with points as rows with an image, name, points cost, order date,
 * status, and a cancel button shown only while the order can still be cancelled. The list is
 * created lazily through its getter, which every reader uses. getView reuses rows through a tagged
 * ViewHolder. setAction fills the row and turns the numeric status into a label and a button
 * visibility. A cancel tap is passed on to the registered OnCancelButtonClickListener along with
 * the row position.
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
import com.bridaza.bean.MallProductGotBean;
import com.bridaza.util.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MallProductGotListAdapter extends BaseAdapter {
    private List<MallProductGotBean> mMallProductGotBeans;
    private Context mContext;
    /**
     * May be null. The click handler checks it at tap time, so the listener can be set after the
     * rows are bound.
     */
    private OnCancelButtonClickListener mOnCancelButtonClickListener;

    public OnCancelButtonClickListener getOnCancelButtonClickListener() {
        return mOnCancelButtonClickListener;
    }

    public void setOnCancelButtonClickListener(OnCancelButtonClickListener onCancelButtonClickListener) {
        mOnCancelButtonClickListener = onCancelButtonClickListener;
    }

    public MallProductGotListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Creates and keeps an empty list when none has been set, so getCount is 0 until data arrives.
     */
    public List<MallProductGotBean> getMallProductGotBeans() {
        if (mMallProductGotBeans == null) {
            mMallProductGotBeans = new ArrayList<>();
        }
        return mMallProductGotBeans;
    }

    /**
     * A null argument is turned into a new empty list on the next getter call.
     */
    public void setMallProductGotBeans(List<MallProductGotBean> mallProductGotBeans) {
        this.mMallProductGotBeans = mallProductGotBeans;
    }

    @Override
    public int getCount() {
        return getMallProductGotBeans().size();
    }

    @Override
    public Object getItem(int i) {
        return getMallProductGotBeans().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as ids, so the position given to the cancel callback is an index into
        // the current list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.mall_product_got_item_view, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setAction(i);
        return view;
    }

    private class ViewHolder {
        private ImageView mProductImageView;
        private TextView mProductCancelGetButton;
        private TextView mProductNameTextView;
        private TextView mProductIntegrationTextView;
        private TextView mProductOrderTimeTextView;
        private TextView mProductStatusTextView;

        public ViewHolder(View view) {
            mProductImageView = (ImageView) view.findViewById(R.id.mallProductImageView);
            mProductCancelGetButton = (TextView) view.findViewById(R.id.mallProductCancelGetButton);
            mProductNameTextView = (TextView) view.findViewById(R.id.mallProductNameTextView);
            mProductIntegrationTextView = (TextView) view.findViewById(R.id.mallProductConsumeIntegrationTextView);
            mProductOrderTimeTextView = (TextView) view.findViewById(R.id.mallProductOrderTimeTextView);
            mProductStatusTextView = (TextView) view.findViewById(R.id.mallProductStatusTextView);
        }

        /**
         * The position is final because the click listener below captures it. A recycled row gets
         * a new listener on each bind, so a tap always reports the position the row was last bound
         * to.
         */
        public void setAction(final int position) {
            // Resets the image to the image_load placeholder before requesting the new one, so the
            // row starts from the placeholder and not the picture from its earlier entry.
            mProductImageView.setImageResource(R.drawable.image_load);
            MallProductGotBean mallProductGotBean = getMallProductGotBeans().get(position);
            LoadImageUtil loadImageUtil = LoadImageUtil.getInstance();
            // The third argument joins product name and product id, for example a name "Pen" with
            // id 7 gives "Pen7".
            loadImageUtil.loadImageByUrl(mallProductGotBean.getImageUrl(), mProductImageView, mallProductGotBean.getProductName() + mallProductGotBean.getProductId());
            mProductNameTextView.setText(mallProductGotBean.getProductName());

            String integration = "消费积分：" + mallProductGotBean.getCost();
            String time = "订单日期：" + mallProductGotBean.getOrderTime();
            String status = "";
            // Codes 100 to 106 each map to a status label. Only 100, 101 and 102 show the cancel
            // button; 103 to 106 hide it. For example, status 101 displays "状态：待审核" with the
            // button visible. An unlisted code leaves the label empty and does not change the
            // button's visibility.
            switch (mallProductGotBean.getStatus()) {
                case 100:
                    status = "未支付";
                    mProductCancelGetButton.setVisibility(View.VISIBLE);
                    break;
                case 101:
                    status = "待审核";
                    mProductCancelGetButton.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    status = "已审核，待发货";
                    mProductCancelGetButton.setVisibility(View.VISIBLE);
                    break;
                case 103:
                    status = "已发货配送中";
                    mProductCancelGetButton.setVisibility(View.GONE);
                    break;
                case 104:
                    status = "已确认收货";
                    mProductCancelGetButton.setVisibility(View.GONE);
                    break;
                case 105:
                    status = "审核不通过";
                    mProductCancelGetButton.setVisibility(View.GONE);
                    break;
                case 106:
                    status = "已取消";
                    mProductCancelGetButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The prefix is added after the switch, so an unlisted code still shows "状态：" with
            // nothing after it.
            status = "状态：" + status;
            mProductStatusTextView.setText(status);

            mProductIntegrationTextView.setText(integration);
            mProductOrderTimeTextView.setText(time);

            // Replaced on every bind instead of being set once in the constructor, because the
            // captured position changes whenever the row is reused.
            mProductCancelGetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnCancelButtonClickListener != null) {
                        mOnCancelButtonClickListener.onCancelButtonClick(position);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list and receives the index of the row whose cancel
     * button was tapped; the adapter itself does not change the list or the order.
     */
    public interface OnCancelButtonClickListener {
        public void onCancelButtonClick(int position);
    }
}
