/*
 * Shows quotes in an expandable list whose groups each carry a time chart, with data held by
 * QuotesChartLogic. onStart shows a progress dialog and starts the price service. Clicking a group
 * records its position, sets the matching metal id and starts both the time-chart and price
 * services. PremiumReceiver closes the dialog on flag 100 or 200: flag 100 copies the fetched
 * chart points into the recorded group, and flag 200 rebinds the quote list.
 */
package com.bridaza.activity.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.bridaza.R;
import com.bridaza.adapter.PremiumExpandableListAdapter;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;
import com.bridaza.service.quotes.QuotesGetPremiumPriceService;
import com.bridaza.service.quotes.QuotesGetPremiumTimeDataService;

public class PremiumActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener {
	private View mTitleView;
	private ExpandableListView mPremiumExpandableListView;
	private PremiumExpandableListAdapter mExpandableListAdapter;

	/** 请求数据服务 **/
	private Intent mPremiumPriceService;
	private Intent mPremiumTimeChartDataService;

	/**
	 * Index of the last clicked group; refreshListView writes chart data into this group, so a
	 * reply that arrives after another click goes to the newer group.
	 */
	private int mGroupPosition = 0;

	private IntentFilter mIntentFilter = new IntentFilter(
			"com.metlas.PremiumReceiver");
	private PremiumReceiver mReceiver = new PremiumReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiverNotExported(mReceiver, mIntentFilter);
		showProgressDialog(R.string.data_loading);
		startService(mPremiumPriceService);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.premium_view);

		mPremiumExpandableListView = (ExpandableListView) findViewById(R.id.premiumExpandableListView);
		mExpandableListAdapter = new PremiumExpandableListAdapter(this);
		mExpandableListAdapter.setQuotesBeans(QuotesChartLogic.getInstance()
				.getPremiumQuotesBeans());
		mPremiumExpandableListView.setAdapter(mExpandableListAdapter);

		mTitleView = findViewById(R.id.premiumTitleView);

		mPremiumExpandableListView.setOnGroupClickListener(this);

		mPremiumExpandableListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Raises the title view above the list on each scroll-state change and
						// asks for a redraw so it stays on top.
						mTitleView.bringToFront();
						mTitleView.postInvalidate();
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}
				});
	}

	private void initService() {
		mPremiumPriceService = new Intent(this,
				QuotesGetPremiumPriceService.class);
		mPremiumTimeChartDataService = new Intent(this,
				QuotesGetPremiumTimeDataService.class);
	}

	private void refreshListView() {
		// Clearing before adding replaces the group's points instead of appending them to those of
		// an earlier fetch.
		mExpandableListAdapter.getTimeChartBeans().get(mGroupPosition)
				.clearLinePoints();
		mExpandableListAdapter.getTimeChartBeans().get(mGroupPosition)
				.addAllLinePoints(
						QuotesChartLogic.getInstance().getPremiumTimeChartBean()
								.getLinePoints());
		mExpandableListAdapter.setChangeItem(mGroupPosition, true);
		mExpandableListAdapter.notifyDataSetChanged();
	}

	private void getPriceData() {
		switch (mGroupPosition) {
		// Group positions 0 to 2 each select a metal id; any other position keeps the previous id,
		// so the services run for that one.
		case 0:
			QuotesChartLogic.getInstance().setMetalID("TDAGPREM");
			break;
		case 1:
			QuotesChartLogic.getInstance().setMetalID("AUAGRATE");
			break;
		case 2:
			QuotesChartLogic.getInstance().setMetalID("AUPTRATE");
			break;
		default:
			break;
		}
		// Both services share one dialog; the first flag 100 or 200 broadcast closes it.
		showProgressDialog(R.string.data_loading);
		startService(mPremiumTimeChartDataService);
		startService(mPremiumPriceService);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		mGroupPosition = groupPosition;
		if (InitData.DEBUG) {
			Log.v("setAction", new StringBuilder().append(mGroupPosition)
					.toString());
		}
		getPriceData();
		// Returning false leaves the list's own expand and collapse handling in place.
		return false;
	}

	private class PremiumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				refreshListView();
				break;
			case 200:
				dismissProgressDialog();
				mExpandableListAdapter.setQuotesBeans(QuotesChartLogic
						.getInstance().getPremiumQuotesBeans());
				mExpandableListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
