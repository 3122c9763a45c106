/*
 * Shows FinanceNewsBean entries as rows with a date, title, level text, and before, preview and
 * real values. The list passed to the constructor is kept by reference and read on each call.
 * getView reuses recycled rows through a tagged holder. setFinanceData fills all six text views
 * and then styles the level badge and the real value according to the level text.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.FinanceNewsBean;

import java.util.List;

public class FinanceDataAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is not a copy. A caller that changes this list must call notifyDataSetChanged so the
     * row count and contents match again.
     */
    private List<FinanceNewsBean> mFinanceNewsBeans;

    public FinanceDataAdapter(Context context, List<FinanceNewsBean> financeNewsBeans) {
        this.mContext = context;
        this.mFinanceNewsBeans = financeNewsBeans;
    }

    @Override
    public int getCount() {
        return mFinanceNewsBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return mFinanceNewsBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Recycled views already carry a FinanceDataViewHolder in their tag, set when they were
        // first inflated below, so the cast on reuse relies on this adapter having created them.
        FinanceDataViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.finance_data_item, null);
            holder = new FinanceDataViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FinanceDataViewHolder) view.getTag();
        }
        // The entry is looked up by position on every call, so the bound data always comes from
        // the list as it is now.
        holder.setFinanceData(mFinanceNewsBeans.get(i));
        return view;
    }

    private class FinanceDataViewHolder {
        private TextView mDate;
        private TextView mTitle;
        private TextView mCurrency;
        private TextView mBefore;
        private TextView mPreview;
        private TextView mReal;

        public FinanceDataViewHolder(View view) {
            mDate = (TextView) view.findViewById(R.id.financeDateTextView);
            mTitle = (TextView) view.findViewById(R.id.financeTitleTextView);
            mCurrency = (TextView) view.findViewById(R.id.financeCurrencyTextView);
            mBefore = (TextView) view.findViewById(R.id.financeBeforeTextView);
            mPreview = (TextView) view.findViewById(R.id.financePreviewTextView);
            mReal = (TextView) view.findViewById(R.id.financeRealTextView);
        }

        public void setFinanceData(FinanceNewsBean financeNewsBean) {
            // Read once and used both as displayed text and as the key that picks the row's
            // styling.
            String currency = financeNewsBean.getCurrency();
            mDate.setText(financeNewsBean.getDate());
            mTitle.setText(financeNewsBean.getTitle());
            mCurrency.setText(currency);
            mBefore.setText(financeNewsBean.getBefore());
            mPreview.setText(financeNewsBean.getPreview());
            mReal.setText(financeNewsBean.getReal());
            // Only these three exact strings choose a style: "低" gives the finance_low badge with
            // finance_data_green text, "中" gives finance_middle with finance_data_blue, and "高"
            // gives finance_high with finance_data_red. For example, a level of "高" turns the real
            // value red. Any other string applies no styling here.
            if (currency.equals("低")) {
                mCurrency.setBackgroundResource(R.drawable.finance_low);
                mReal.setTextColor(mContext.getResources().getColor(R.color.finance_data_green));
            } else if (currency.equals("中")) {
                mCurrency.setBackgroundResource(R.drawable.finance_middle);
                mReal.setTextColor(mContext.getResources().getColor(R.color.finance_data_blue));
            } else if (currency.equals("高")) {
                mCurrency.setBackgroundResource(R.drawable.finance_high);
                mReal.setTextColor(mContext.getResources().getColor(R.color.finance_data_red));
            }
        }
    }
}
