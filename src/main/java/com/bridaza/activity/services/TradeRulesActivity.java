/*
 * Lists the business rules and opens a rule's detail page in WebViewActivity. Each onStart
 * registers the receiver, shows a progress dialog and starts GetTradeRuleDataService; onStop
 * unregisters the receiver and stops the service. When the service broadcasts flag 100, the
 * receiver reads the result from ServicesLogic. It then either re-binds the adapter to
 * ServicesLogic's rule list or shows an error prompt.
 */
package com.bridaza.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.adapter.TradeRuleListAdapter;
import com.bridaza.bean.ResultBean;
import com.bridaza.bean.TradeRuleBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.logic.ServicesLogic;
import com.bridaza.service.services.GetTradeRuleDataService;

/**
 * 经营规则
 *
 */
public class TradeRulesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Intent mGetTradeRuleDataService;
	private TradeRuleListAdapter mTradeRuleListAdapter;
	/**
	 * The receiver hears only broadcasts carrying this action.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.tradeRuleRecevier");
	private TradeRuleReceiver mReceiver = new TradeRuleReceiver();
	private ListView mTradeRuleListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		registerReceiverNotExported(mReceiver, mIntentFilter);
		// The dialog and request repeat on every start, so returning to the screen reloads the
		// rules.
		showProgressDialog(R.string.data_loading);
		startService(mGetTradeRuleDataService);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
		// Once the receiver is unregistered, a result broadcast sent while the screen is stopped
		// is not received; the next onStart requests the data again.
		stopService(mGetTradeRuleDataService);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView() {
		setContentView(R.layout.title_list_view);
		TextView title = (TextView)this.findViewById(R.id.titleTextView);
		title.setText(R.string.bussiness_rule);
		mTradeRuleListView = (ListView)this.findViewById(R.id.titleListListView);
		mTradeRuleListAdapter = new TradeRuleListAdapter(this);
		// The adapter starts with whatever rules ServicesLogic already holds, which may be empty
		// before the first result.
		mTradeRuleListAdapter.setTradeRuleBeans(ServicesLogic.getInstance().getTradeRuleBeans());
		mTradeRuleListView.setAdapter(mTradeRuleListAdapter);
		mTradeRuleListView.setOnItemClickListener(this);
		mGetTradeRuleDataService = new Intent(this,
				GetTradeRuleDataService.class);
	}
	
	private void refreshListView(){
		// The list is fetched again from ServicesLogic before notifying, so the adapter shows the
		// latest list object.
		mTradeRuleListAdapter.setTradeRuleBeans(ServicesLogic.getInstance()
				.getTradeRuleBeans());
		mTradeRuleListAdapter.notifyDataSetChanged();
		if (ServicesLogic.getInstance().getTradeRuleBeans().size() == 0) {
			this.findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.tipTextView).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position indexes the same ServicesLogic list the adapter shows, so the two must stay
		// in the same order.
		TradeRuleBean tradeRuleBean = 
				ServicesLogic.getInstance().getTradeRuleBeans().get(position);
		Bundle bundle = new Bundle();
		
		bundle.putString("title", this.getResources().getString(R.string.bussiness_rule));
		// The detail URL is the base path with the rule id appended; an id of 42 gives
		// TRADE_RULE_DETAIL followed by 42.
		bundle.putString("url", Api.Services.TRADE_RULE_DETAIL + tradeRuleBean.getId());
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtras(bundle);
		this.startActivity(intent);

	}
	
	private class TradeRuleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean tradeBeanResult = ServicesLogic.getInstance().getTradeBeanResult();	
				switch (tradeBeanResult.getStat()) {
				case 200:
					refreshListView();
					break;
				default:
					// Any status other than 200 keeps the old list and shows an error prompt.
					showPrompt(R.string.get_data_error);
					break;
				}
				break;
			default:
				break;
			}
		}
	}
}
