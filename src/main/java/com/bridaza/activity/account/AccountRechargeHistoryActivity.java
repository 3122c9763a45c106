/*
 * Shows the logged-in user's recharge history. Every onStart registers the receiver. Only when
 * AccountLogic reports a login does it then build a fresh adapter and service intent and start a
 * fetch. A broadcast with "flag" 100 closes the progress dialog, and on status 200 the history
 * list held by the singleton is copied into the adapter.
 */
package com.bridaza.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.RechargeHistoryListAdapter;
import com.bridaza.bean.RechargeHistoryBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountRechargeHistoryService;

import java.util.List;

public class AccountRechargeHistoryActivity extends BaseActivity {

	private ListView mHistoryListView;
	private RechargeHistoryListAdapter mRechargeHistoryListAdapter;
	private TextView mTipTextView;

	private Intent mGetRechargeHistoryData;

	private RechargeHistoryReceiver mReceiver = new RechargeHistoryReceiver();
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.AccountRechargeHistoryReceiver");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place while BaseActivity's own
		// onCreate runs.
		setNeedLogin(true);
		super.onCreate(savedInstanceState);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiverNotExported(mReceiver, mIntentFilter);
		// Without a login, nothing is fetched, and the adapter and service intent are not created.
		if (AccountLogic.getInstance().isHasLogin()) {
			setListener();
			getData();
		}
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
		setContentView(R.layout.account_recharge_history_view);

		mHistoryListView = (ListView) findViewById(R.id.rechargeHistoryListView);
		mTipTextView = (TextView) findViewById(R.id.tipTextView);
	}

	private void setListener() {

		mGetRechargeHistoryData = new Intent(this,
				AccountRechargeHistoryService.class);

		// A new adapter is set on each onStart, so the list starts empty every time the screen
		// returns.
		mRechargeHistoryListAdapter = new RechargeHistoryListAdapter(this);
		mHistoryListView.setAdapter(mRechargeHistoryListAdapter);
	}

	private void getData() {
		showProgressDialog(R.string.data_loading);
		startService(mGetRechargeHistoryData);
	}

	private void refreshListView() {
		List<RechargeHistoryBean> historyBeans = AccountLogic.getInstance()
				.getRechargeHistoryBeans();
		// An empty result shows the tip text and leaves the fresh, empty adapter as it is.
		if (historyBeans.size() == 0) {
			mTipTextView.setVisibility(View.VISIBLE);
		} else {
			mTipTextView.setVisibility(View.GONE);
			// clear then addAll replaces the rows in place, and notifyDataSetChanged redraws them.
			mRechargeHistoryListAdapter.getHistoryBeans().clear();
			mRechargeHistoryListAdapter.getHistoryBeans().addAll(
					AccountLogic.getInstance().getRechargeHistoryBeans());
			mRechargeHistoryListAdapter.notifyDataSetChanged();
		}
	}

	private class RechargeHistoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");

			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean resultBean = AccountLogic.getInstance()
						.getRechargeHistoryResult();

				// Any status other than 200 prompts a retry and leaves the list unchanged.
				switch (resultBean.getStat()) {
				case 200:
					refreshListView();
					break;
				default:
					showPrompt("获取失败，请重试");
					break;
				}
				break;
			default:
				break;
			}
		}

	}

}
