/*
 * Converts a metal price between US dollars per ounce, yuan per ounce and yuan per gram, and
 * derives buy and sell quotes for five listed products. onCreate registers a broadcast receiver
 * and builds the price table. onStart shows a progress dialog and starts a service to fetch the
 * USD/RMB rate; when the service broadcasts flag 100, the receiver shows the rate and fills the
 * USD box. Three text watchers keep the input boxes in step and share mExchangeKey, so text one
 * watcher sets does not start another conversion. Every successful conversion ends in
 * calAgChanged, which fills the table.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.service.more.GetUsdRmbRateService;
import com.bridaza.util.Tools;

/**
 * 黄金/白银/汇率换算
 *
 */
public class PriceConversionActivity extends BaseActivity {

    // 金属名称列，买价列，卖价列
    private LinearLayout mMetalNameLinearLayout, mMetalBuyLinearLayout, mMetalSellLinearLayout;

    // 美元输入框
    private EditText mUsdInputEditText;
    // 美元对人民币汇率
    private TextView mUsdRmbRateTextView;
    // 人民币/克输入框
    private EditText mRmbInputEditText;
    // 人民币/盎司输入框
    private EditText mRmbAsInputEditText;

    // 自动换算问题
    private int mExchangeInitKey = 0;
    /**
     * Re-entrancy counter for the three watchers: a watcher converts only when it finds 0; a
     * watcher that finds a nonzero value was triggered by another watcher's setText, and it only
     * resets the counter to 0.
     */
    private int mExchangeKey = 0;

    // 用于更新汇率
    private Intent mGetUsdRmbRateService;
    /**
     * Only broadcasts carrying this action reach mReceiver; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.PriceConversionReceiver");
    private PriceConversionReceiver mReceiver = new PriceConversionReceiver();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the service is first started in onStart, so the rate reply can be
        // received.
        registerReceiverNotExported(mReceiver, mIntentFilter);
        mGetUsdRmbRateService = new Intent(this, GetUsdRmbRateService.class);
        initView();
        setListener();
    }

    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the rate again and shows the
        // progress dialog until the receiver dismisses it.
        getRate();
    }

    protected void onStop() {
        super.onStop();
        // 停止更新汇率
        stopService(mGetUsdRmbRateService);
    }

    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(mReceiver);
    }

    // 马上获取汇率
    private void getRate() {
        showProgressDialog(R.string.data_loading);
        startService(mGetUsdRmbRateService);
    }

    private void initView() {
        setContentView(R.layout.price_conversion_view);
        mMetalNameLinearLayout = (LinearLayout) findViewById(R.id.metalNameLinearLayout);
        mMetalBuyLinearLayout = (LinearLayout) findViewById(R.id.metalBuyLinearLayout);
        mMetalSellLinearLayout = (LinearLayout) findViewById(R.id.metalSellLinearLayout);

        mUsdInputEditText = (EditText) findViewById(R.id.usdInputEditText);
        mUsdRmbRateTextView = (TextView) findViewById(R.id.usdRmbRateTextView);
        mRmbInputEditText = (EditText) findViewById(R.id.rmbInputEditText);
        mRmbAsInputEditText = (EditText) findViewById(R.id.rmbAsInputEditText);

        String[] metalName = {"天通银", "粤贵银", "国金银", "海西", "华银"};
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        TextView lineView, textView, buyLine, sellLine, buyView, sellView;
        // Each product gets a divider followed by its own view in all three columns, so every
        // column holds ten children with values at odd positions; refreshDataView relies on this
        // layout and on the order of metalName.
        for (int i = 0; i < metalName.length; i++) {
            lineView = (TextView) inflater.inflate(R.layout.price_conversion_line, null);
            textView = (TextView) inflater.inflate(R.layout.price_conversion_metal_name, null);
            textView.setText(metalName[i]);
            sellLine = (TextView) inflater.inflate(R.layout.price_conversion_line, null);
            buyLine = (TextView) inflater.inflate(R.layout.price_conversion_line, null);
            // The buy and sell cells stay blank until refreshDataView writes into them.
            sellView = (TextView) inflater.inflate(R.layout.price_conversion_metal_price, null);
            buyView = (TextView) inflater.inflate(R.layout.price_conversion_metal_price, null);
            mMetalNameLinearLayout.addView(lineView, layoutParams);
            mMetalNameLinearLayout.addView(textView, layoutParams);
            mMetalBuyLinearLayout.addView(buyLine, layoutParams);
            mMetalBuyLinearLayout.addView(buyView, layoutParams);
            mMetalSellLinearLayout.addView(sellLine, layoutParams);
            mMetalSellLinearLayout.addView(sellView, layoutParams);
        }
    }

    private void setListener() {
        // 当输入的美元改变时
        mUsdInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                // 初始化标记为0时才换算
                if (mExchangeInitKey == 0) {
                    // 判断还没有改变人民币输入框时，开始改变人民币输入框
                    if (mExchangeKey == 0) {
                        // Trace for a USD edit: the counter goes to 1, and setting the gram box
                        // fires its watcher, which sees 1 and resets it to 0.
                        mExchangeKey++;
                        String usdAg = s.toString();
                        if (usdAg.length() > 0) {
                            Tools tools = Tools.getInstance();

                            // 31.1035 is grams per troy ounce; at 17 USD per ounce and a rate of
                            // 6.5, the ounce price is 110.5 yuan and the gram price about 3.5527
                            // yuan.
                            double angsi = 31.1035;
                            String exchg = QuotesMainLogic.getInstance().getUsdRmbExchangePrice();

                            // 人民币/盎司
                            double rmbAsAg = Double.parseDouble(usdAg) * Double.parseDouble(exchg);

                            // 人民币/克
                            double rmbAg = rmbAsAg / angsi;

                            String rmbAgStr = tools.formatFloat_ex((float) rmbAg);

                            // 人民币/盎司输入框
                            String rmbAsAgStr = tools.formatFloat((float) rmbAsAg);

                            mRmbInputEditText.setText(rmbAgStr);

                            // The counter is raised again because the gram watcher has just reset
                            // it to 0; without this, the ounce box's watcher would start a
                            // conversion of its own.
                            mExchangeKey++;
                            mRmbAsInputEditText.setText(rmbAsAgStr);

                            // The table is fed the formatted strings, so its prices match the
                            // digits shown in the boxes.
                            calAgChanged(Float.parseFloat(rmbAgStr), Float.parseFloat(rmbAsAgStr));
                        } else {
                            // 人民币/克输入框
                            mRmbInputEditText.setText("");
                            // Raised between the two clears for the same reason as in the
                            // conversion branch.
                            mExchangeKey++;
                            // 人民币/盎司输入框
                            mRmbAsInputEditText.setText("");

                            // One placeholder for each of the five product rows.
                            String[] sell = {"--", "--", "--", "--", "--"};
                            String[] buy = {"--", "--", "--", "--", "--"};
                            refreshDataView(sell, buy);
                        }
                    } else {
                        // Reached when another watcher changed this box; the text is left as set
                        // and the counter returns to 0 for that watcher's next step.
                        mExchangeKey = 0;
                    }
                }
                } catch (Exception e) {
                    // unreadable input (".") or no rate yet: nothing is converted
                    mExchangeKey = 0;
                }
            }
        });

        // 当克价位改变
        mRmbInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                // 初始化标记为0时才换算
                if (mExchangeInitKey == 0) {
                    // 判断还没有改变其他输入框时，开始改变其他输入框
                    if (mExchangeKey == 0) {
                        mExchangeKey++;
                        String rmbAg = s.toString();
                        if (rmbAg.length() > 0) {
                            Tools tools = Tools.getInstance();

                            double angsi = 31.1035;
                            String exchg = QuotesMainLogic.getInstance().getUsdRmbExchangePrice();

                            // 人民币/盎司
                            double rmbAsAg = Double.parseDouble(rmbAg) * angsi;

                            // 美元输入框
                            double usdAg = rmbAsAg / Double.parseDouble(exchg);

                            mUsdInputEditText.setText(tools.formatFloat((float) usdAg));

                            mExchangeKey++;

                            // 人民币/盎司输入框
                            String rmbAsAgStr = tools.formatFloat((float) rmbAsAg);

                            mRmbAsInputEditText.setText(rmbAsAgStr);
                            // Here the gram value is the user's own text, while the ounce value is
                            // the formatted one.
                            calAgChanged(Float.parseFloat(rmbAg), Float.parseFloat(rmbAsAgStr));
                        } else {
                            // 美元输入框
                            mUsdInputEditText.setText("");
                            mExchangeKey++;
                            // 人民币/盎司输入框
                            mRmbAsInputEditText.setText("");

                            String[] sell = {"--", "--", "--", "--", "--"};
                            String[] buy = {"--", "--", "--", "--", "--"};
                            refreshDataView(sell, buy);
                        }
                    } else {
                        mExchangeKey = 0;
                    }
                }
                } catch (Exception e) {
                    // unreadable input (".") or no rate yet: nothing is converted
                    mExchangeKey = 0;
                }
            }
        });

        // 当盎司价位改变
        mRmbAsInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // 初始化标记为0时才换算
                    if (mExchangeInitKey == 0) {
                        // 判断还没有改变其他输入框时，开始改变其他输入框
                        if (mExchangeKey == 0) {
                            mExchangeKey++;
                            String rmbAsAg = s.toString();
                            if (rmbAsAg.length() > 0) {
                                // As in the other watchers, a parse failure skips the update
                                // silently.
                                Tools tools = new Tools();

                                double angsi = 31.1035;
                                String exchg = QuotesMainLogic.getInstance().getUsdRmbExchangePrice();

                                // 人民币/克
                                double rmbAg = Double.parseDouble(rmbAsAg) / angsi;

                                // 美元输入框
                                double usdAg = Double.parseDouble(rmbAsAg) / Double.parseDouble(exchg);
                                mUsdInputEditText.setText(tools.formatFloat((float) usdAg));

                                mExchangeKey++;

                                // 人民币/克输入框
                                String rmbAgStr = tools.formatFloat((float) rmbAg);
                                mRmbInputEditText.setText(rmbAgStr);

                                calAgChanged(Float.parseFloat(rmbAgStr), Float.parseFloat(rmbAsAg));
                            } else {
                                // 美元输入框
                                mUsdInputEditText.setText("");
                                mExchangeKey++;
                                // 人民币/克输入框
                                mRmbInputEditText.setText("");

                                String[] sell = {"--", "--", "--", "--", "--"};
                                String[] buy = {"--", "--", "--", "--", "--"};
                                refreshDataView(sell, buy);
                            }
                        } else {
                            mExchangeKey = 0;
                        }
                    }
                } catch (Exception e) {
                    // The counter is reset on any failure so the next edit in any box can convert
                    // again.
                    mExchangeKey = 0;
                }
            }
        });
    }

    // 当任一输入框价位改变，所有换算同时变化
    // 入参为人民币/克，人民币/盎司
    private void calAgChanged(float rmbAg, float rmbAsAg) {
        // 华银卖价=克价*1000
        float huaYinSell = rmbAg * 1000;
        // Example with a gram price of 3.5527: 华银 sell is 3552.7, and 天通银 sell and buy are 3557.7
        // and 3565.7, shown as 3558 and 3566; 国金银 works per ounce instead, so 110.5 gives 110.54
        // and 110.69.
        Tools tools = Tools.getInstance();
        // 天通银卖价=华银卖价+5
        float ttySell = huaYinSell + 5;
        // 天通银买价=华银卖价+13
        float ttyBuy = ttySell + 8;
        // 粤贵银卖价=华银卖价+4
        float ygySell = huaYinSell + 4;
        // 粤贵银买价=华银卖价+12
        float ygyBuy = ygySell + 8;
        // 国金银卖价=盎司价+0.04
        float gjySell = (float) (rmbAsAg + 0.04);
        // 国金银买价=国金银卖价+0.15
        float gjyBuy = (float) (gjySell + 0.15);
        // 海西银卖价=华银卖价+6
        float haixiSell = huaYinSell + 6;
        // 海西银买价=华银卖价+14
        float haixiBuy = haixiSell + 8;
        // 华银买价=华银卖价+8
        float huaYinBuy = huaYinSell + 8;

        // Index order follows metalName in initView: 0 天通银, 1 粤贵银, 2 国金银, 3 海西, 4 华银.
        String[] sellPrice = new String[5];
        // The per-kilogram prices are rounded to the nearest yuan, so 4185.9 is shown as 4186.
        sellPrice[0] = new StringBuilder(String.valueOf(Math.round(ttySell))).toString();
        sellPrice[1] = new StringBuilder(String.valueOf(Math.round(ygySell))).toString();
        sellPrice[2] = tools.formatFloat(gjySell);
        sellPrice[3] = new StringBuilder(String.valueOf(Math.round(haixiSell))).toString();
        sellPrice[4] = new StringBuilder(String.valueOf(Math.round(huaYinSell))).toString();

        String[] buyPrice = new String[5];
        buyPrice[0] = new StringBuilder(String.valueOf(Math.round(ttyBuy))).toString();
        buyPrice[1] = new StringBuilder(String.valueOf(Math.round(ygyBuy))).toString();
        buyPrice[2] = tools.formatFloat(gjyBuy);
        buyPrice[3] = new StringBuilder(String.valueOf(Math.round(haixiBuy))).toString();
        buyPrice[4] = new StringBuilder(String.valueOf(Math.round(huaYinBuy))).toString();

        refreshDataView(sellPrice, buyPrice);
    }

    /**
     * sell and buy must have equal length and at most five entries, since each column holds only
     * five price views; beyond that getChildAt returns null.
     */
    private void refreshDataView(String sell[], String buy[]) {
        for (int i = 0; i < sell.length; i++) {
            // 每种金属前有一条分隔线，价格视图位于奇数位置
            TextView sellTextView = (TextView) mMetalSellLinearLayout.getChildAt(i * 2 + 1);
            TextView buyTextView = (TextView) mMetalBuyLinearLayout.getChildAt(i * 2 + 1);

            sellTextView.setText(sell[i]);
            buyTextView.setText(buy[i]);
        }
    }

    private void refreshView() {
        String rate = QuotesMainLogic.getInstance().getUsdRmbExchangePrice();
        // The rate is yuan per US dollar, as the watchers multiply USD by it to get yuan.
        mUsdRmbRateTextView.setText("1：" + rate);

        // Setting the USD box fires its watcher, which fills the gram and ounce boxes and the
        // table from the new rate.
        mUsdInputEditText.setText(QuotesMainLogic.getInstance().getXHAG());
    }

    private class PriceConversionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Only flag 100 is acted on; any other value leaves the progress dialog showing.
            int flag = intent.getExtras().getInt("flag");
            switch (flag) {
                case 100:
                    dismissProgressDialog();
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    }
}
