/*
 * Two-tab screen for exchanges and investment agencies, each with its own ListView, adapter and
 * fetch service. showView switches tabs: it sets the selected header, swaps list visibility, hides
 * the shared tip and starts that tab's service under a progress dialog. The receiver, registered
 * from onCreate to onDestroy, refills the matching adapter on flag 100 or 200, even while the
 * screen is stopped. Row detail clicks open WebViewActivity with a title and detail URL; the
 * open-account click, wired only on the investment adapter, opens AccountApplicationActivity.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.adapter.AgencyListAdapter;
import com.bridaza.bean.AgencyBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetExchangeDataService;
import com.bridaza.service.news.GetInvestmentDataService;

/**
 * 交易所及投资机构信息VIEW
 * 
 */
public class ExchangeAndInvestmentActivity extends BaseActivity implements View.OnClickListener,
		AgencyListAdapter.OnOpenAccountClickListener {

	/**
	 * Each pair is exchange first, investment second, matching showView positions 0 and 1.
	 */
	private ListView mExchangeListView, mInvestmentListView;
	private TextView mExchangeTextView, mInvestmentTextView;
	private Intent mGetExchangeDataService, mGetInvestmentDataService;
	private AgencyListAdapter mExchangeAdapter, mInvestmentAdapter;

	// Receiver
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.ExchangeAndInvestmentReceiver");
	/**
	 * Registered in onCreate and unregistered in onDestroy, unlike the onStart/onStop pairing used
	 * elsewhere.
	 */
	private ExchangeAndInvestmentReceiver mReceiver = new ExchangeAndInvestmentReceiver();

	private class ExchangeAndInvestmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 100 is the exchange reply and flag 200 is the investment reply; each updates the
			// one shared tipTextView only while its own list is the one shown.
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean exchangeResult = NewsLogic.getInstance().getExchangeDataResult();
				// A stat other than 200 leaves the adapter's data unchanged; the dialog is closed
				// before the check.
				if (exchangeResult.getStat() == 200) {
					mExchangeAdapter.setAgencyBeans(NewsLogic.getInstance().getExchangeBeans());
					mExchangeAdapter.notifyDataSetChanged();
					if (mExchangeListView.getVisibility() == View.VISIBLE) {
						if (NewsLogic.getInstance().getExchangeBeans().size() == 0) {
							findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.tipTextView).setVisibility(View.GONE);
						}
					}
				}
				break;
			case 200:
				dismissProgressDialog();
				ResultBean investmentResult = NewsLogic.getInstance().getInvestmentDataResult();
				if (investmentResult.getStat() == 200) {
					mInvestmentAdapter.setAgencyBeans(NewsLogic.getInstance().getInvestmentBeans());
					mInvestmentAdapter.notifyDataSetChanged();
					if (mInvestmentListView.getVisibility() == View.VISIBLE) {
						if (NewsLogic.getInstance().getInvestmentBeans().size() == 0) {
							findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.tipTextView).setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setListener, which uses the views and adapters it creates.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		initView();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start no header is selected yet, so the tab whose list the layout shows
		// passes showView's guard and fetches. On later starts, e.g. after returning from
		// WebViewActivity, that tab is already selected and nothing is fetched again.
		if (mExchangeListView.getVisibility() == View.VISIBLE) {
			showView(0);
		} else {
			showView(1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.exchange_investment_view);
		mExchangeListView = (ListView) findViewById(R.id.exchangeListView);
		mInvestmentListView = (ListView) findViewById(R.id.investmentListView);
		mExchangeTextView = (TextView) findViewById(R.id.exchangeTextView);
		mInvestmentTextView = (TextView) findViewById(R.id.investmentTextView);

		mGetExchangeDataService = new Intent(this, GetExchangeDataService.class);
		mGetInvestmentDataService = new Intent(this, GetInvestmentDataService.class);
		// The boolean differs per tab, and the investment adapter alone gets the open-account
		// listener in setListener.
		mExchangeAdapter = new AgencyListAdapter(this, true);
		mInvestmentAdapter = new AgencyListAdapter(this, false);
	}

	private void setListener() {
		mExchangeTextView.setOnClickListener(this);
		mInvestmentTextView.setOnClickListener(this);

		mExchangeAdapter.setOnDetailClickListener(new ExchangeClick());
		// Adapters start with whatever NewsLogic holds now; the receiver replaces it when a reply
		// arrives.
		mExchangeAdapter.setAgencyBeans(NewsLogic.getInstance().getExchangeBeans());
		mExchangeListView.setAdapter(mExchangeAdapter);

		mInvestmentAdapter.setOnDetailClickListener(new InvestmentClick());
		mInvestmentAdapter.setOnOpenAccountClickListener(this);
		mInvestmentAdapter.setAgencyBeans(NewsLogic.getInstance().getInvestmentBeans());
		mInvestmentListView.setAdapter(mInvestmentAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangeTextView:
			showView(0);
			break;
		case R.id.investmentTextView:
			showView(1);
			break;
		default:
			break;
		}
	}

	private class ExchangeClick implements AgencyListAdapter.OnDetailClickListener {

		@Override
		public void onDetailClick(AgencyBean agencyBean) {
			Bundle bundle = new Bundle();
			// The title and the row's detail URL travel in the Bundle under the keys "title" and
			// "url".
			bundle.putString("title", "交易所详情");
			bundle.putString("url", agencyBean.getDetailUrl());
			Intent intent = new Intent(ExchangeAndInvestmentActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class InvestmentClick implements AgencyListAdapter.OnDetailClickListener {

		@Override
		public void onDetailClick(AgencyBean agencyBean) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "投资机构详情");
			bundle.putString("url", agencyBean.getDetailUrl());
			Intent intent = new Intent(ExchangeAndInvestmentActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void showView(int position) {
		if (position == 0) {
			// Tapping the tab that is already selected does nothing, so it neither refetches nor
			// shows the dialog.
			if (!mExchangeTextView.isSelected()) {
				mExchangeTextView.setSelected(true);
				mInvestmentTextView.setSelected(false);
				mExchangeListView.setVisibility(View.VISIBLE);
				mInvestmentListView.setVisibility(View.GONE);
				// The tip waits for this tab's own reply.
				findViewById(R.id.tipTextView).setVisibility(View.GONE);
				getData(position);
			}
		} else {
			if (!mInvestmentTextView.isSelected()) {
				mExchangeTextView.setSelected(false);
				mInvestmentTextView.setSelected(true);
				mExchangeListView.setVisibility(View.GONE);
				mInvestmentListView.setVisibility(View.VISIBLE);
				findViewById(R.id.tipTextView).setVisibility(View.GONE);
				getData(position);
			}
		}
	}

	private void getData(int position) {
		// Each fetch opens the dialog, and both receiver cases dismiss it whatever the stat.
		showProgressDialog("数据加载中..");
		if (position == 0) {
			// 交易所
			startService(mGetExchangeDataService);
		} else {
			// 投资机构
			startService(mGetInvestmentDataService);
		}
	}

	@Override
	public void onOpenAccountClick(AgencyBean agencyBean) {
		// The clicked agency is not added to the Intent; the application screen opens without it.
		Intent intent=new Intent(this, AccountApplicationActivity.class);
		startActivity(intent);
	}
}
