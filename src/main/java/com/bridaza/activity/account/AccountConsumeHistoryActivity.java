/*
 * Shows the logged-in user's consumption history in a list. onCreate marks the screen as needing
 * login and inflates the views. onStart registers the receiver and, only when AccountLogic reports
 * a login, builds the adapter over AccountLogic's list and starts AccountConsumeHistoryService
 * behind a progress dialog. A broadcast with flag 100 closes the dialog; on status 200 the list is
 * reloaded from AccountLogic, and any other status shows a failure prompt.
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
import com.bridaza.adapter.ConsumeHistoryListAdapter;
import com.bridaza.bean.ConsumeHistoryBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountConsumeHistoryService;

import java.util.List;

/**
 * 
 * @Description:消费历史
 */
public class AccountConsumeHistoryActivity extends BaseActivity
{
	// 获取消费历史数据service
	private Intent mGetConsumeHistoryData;

	// 获取数据广播接收器
	private ConsumeHistoryReceiver mReceiver = new ConsumeHistoryReceiver();

	// 广播过滤器
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.AccountConsumeHistoryReceiver");

	// 消费历史ListView
	private ListView mHistoryListView;

	// 消费历史adapter
	private ConsumeHistoryListAdapter mConsumeHistoryListAdapter;

	// 提示文字
	private TextView mTipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 设置需要登录
		setNeedLogin(true);

		super.onCreate(savedInstanceState);

		// 初始化界面
		initView();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// 注册广播接收器
		registerReceiverNotExported(mReceiver, mIntentFilter);

		// When no one is logged in, neither the service intent nor the adapter is created and no
		// request is started.
		if (AccountLogic.getInstance().isHasLogin())
		{
			setListener();
			getData();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// 注销广播接收器
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		setContentView(R.layout.account_consume_history_view);

		mHistoryListView = (ListView) findViewById(R.id.consumeHistoryListView);
		mTipTextView = (TextView) findViewById(R.id.tipTextView);
	}

	/**
	 * 设置监听
	 */
	private void setListener()
	{
		// A new adapter is made on each start and seeded with whatever list AccountLogic already
		// holds, so earlier data shows while the new request loads.
		mGetConsumeHistoryData = new Intent(this, AccountConsumeHistoryService.class);

		// 设置adapter
		mConsumeHistoryListAdapter = new ConsumeHistoryListAdapter(this);
		mConsumeHistoryListAdapter.setConsumeHistoryBeans(AccountLogic.getInstance().getConsumeHistoryBeans());
		mHistoryListView.setAdapter(mConsumeHistoryListAdapter);
	}

	/**
	 * 获取数据
	 */
	private void getData()
	{
		showProgressDialog(R.string.data_loading);
		startService(mGetConsumeHistoryData);
	}

	/**
	 * 刷新ListView
	 */
	private void refreshListView()
	{
		// The list is read again from AccountLogic, because the service stores its result there
		// rather than in the broadcast.
		List<ConsumeHistoryBean> beans = AccountLogic.getInstance().getConsumeHistoryBeans();

		// An empty result shows the tip text over an empty list.
		if (beans.size() == 0)
		{
			mTipTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			mTipTextView.setVisibility(View.GONE);
		}
		// The adapter receives the fresh list reference before being notified, so the list shows
		// exactly what AccountLogic now holds.
		mConsumeHistoryListAdapter.setConsumeHistoryBeans(beans);
		mConsumeHistoryListAdapter.notifyDataSetChanged();
	}

	// 消费历史广播接收器
	private class ConsumeHistoryReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The flag picks the request type; only 100 is handled here.
			int flag = intent.getExtras().getInt("flag");
			ResultBean resultBean;

			switch (flag)
			{
			case 100:// 获取消费历史数据
				dismissProgressDialog();
				resultBean = AccountLogic.getInstance().getConsumeHistoryResult();

				// The progress dialog is already closed, so a failure leaves the previous list on
				// screen with a prompt.
				switch (resultBean.getStat())
				{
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
