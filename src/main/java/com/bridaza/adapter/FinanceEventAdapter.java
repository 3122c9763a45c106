/*
 * Shows FinanceNewsBean entries as event rows with only a date, a title and a styled level line,
 * using the finance_event_item layout. The list passed to the constructor is read by reference.
 * Rows are recycled through a holder kept in each view's tag, and each bind rebuilds the level
 * line as HTML.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.FinanceNewsBean;

import java.util.List;

public class FinanceEventAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller, so changes to it appear after notifyDataSetChanged.
     */
    private List<FinanceNewsBean> mFinanceNewsBeans;

    public FinanceEventAdapter(Context context, List<FinanceNewsBean> financeNewsBeans) {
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
        // The holder here finds only three of the finance view ids, the ones this event layout
        // uses.
        FinanceDataViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.finance_event_item, null);
            holder = new FinanceDataViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (FinanceDataViewHolder) view.getTag();
        }
        holder.setFinanceData(mFinanceNewsBeans.get(i));
        return view;
    }

    private class FinanceDataViewHolder {
        private TextView mDate;
        private TextView mTitle;
        private TextView mCurrency;

        public FinanceDataViewHolder(View view) {
            mDate = (TextView) view.findViewById(R.id.financeDateTextView);
            mTitle = (TextView) view.findViewById(R.id.financeTitleTextView);
            mCurrency = (TextView) view.findViewById(R.id.financeCurrencyTextView);
        }

        public void setFinanceData(FinanceNewsBean financeNewsBean) {
            String currency = financeNewsBean.getCurrency();
            mDate.setText(financeNewsBean.getDate());
            mTitle.setText(financeNewsBean.getTitle());
            // Builds two font spans: the "影响：" label in the finance_date color and the level text
            // in the finance_effect color. Each color is the resolved int from resources, written
            // in decimal into the attribute. For example, a level of "中" yields the label followed
            // by "中" in the second span.
            String text = "<font color=\"" + mContext.getResources().getColor(R.color.finance_date) + "\">" +
                    "影响：" + "</font><font color=\"" + mContext.getResources().getColor(R.color.finance_effect) + "\">" + currency + "</font>";
            // Html.fromHtml parses the markup into styled text, so the two colors show inside a
            // single TextView.
            mCurrency.setText(Html.fromHtml(text));

        }
    }
}
