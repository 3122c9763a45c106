/*
 * Adapts a list of TradeRuleBean into rows that show each rule's title, inflating
 * trade_rule_list_item only when the list view has no row to recycle.
 */
package com.bridaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.TradeRuleBean;

import java.util.List;

/**
 * One title row per trade rule. The list must be set before the adapter is shown.
 */
public class TradeRuleListAdapter extends BaseAdapter {
    private Context mContext;
    private List<TradeRuleBean> mTradeRuleBeans;

    public TradeRuleListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the reference is stored; call notifyDataSetChanged after setting or changing the list
     * so the list view reads it again.
     */
    public void setTradeRuleBeans(List<TradeRuleBean> tradeRuleBeans) {
        mTradeRuleBeans = tradeRuleBeans;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException until setTradeRuleBeans has been called.
        return mTradeRuleBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mTradeRuleBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent but not attached, since the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.trade_rule_list_item, parent, false);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.tradeRuleTitleTextView);
        titleTextView.setText(mTradeRuleBeans.get(position).getTitle());
        return convertView;
    }
}
