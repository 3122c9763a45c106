/*
 * Shows two lists of ETF entries, Au and Ag, each in its own ListView with its own adapter.
 * onStart registers the receiver and starts GetEtfAuDataService behind a progress dialog. On a
 * flag-100 broadcast both adapters are filled from MoreLogic, and each title shows the positions
 * of the first entry in its list. onStop unregisters the receiver and stops that service.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.EtfListAdapter;
import com.bridaza.bean.EtfBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.GetEtfAuDataService;

import java.util.List;

public class EtfActivity extends BaseActivity {
	
	private Intent mGetEtfAuDataService = null;
	private Intent mGetEtfAgDataService = null;
	
	private EtfListAdapter mEtfAuAdapter = null;
	private ListView mEtfAuListView = null;
	private EtfListAdapter mEtfAgAdapter = null;
	private ListView mEtfAgListView = null;
	
	private TextView mEtfAuTextView = null;
	private TextView mEtfAgTextView = null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.EtfReceiver");
	/**
	 * Active only from onStart to onStop, which matches the fetch that onStart begins.
	 */
	private ActivityRecevier mRecevier = new ActivityRecevier();
	
	private class ActivityRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			switch (flag) {
				case 100: {
					// One broadcast refreshes both lists, from whatever MoreLogic holds for each
					// at that moment.
					dismissProgressDialog();
					refreshView();
					break;
				}
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	@Override
	protected void onStart() {
		registerReceiverNotExported(mRecevier, mIntentFilter);
		super.onStart();
		
		getData();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(mRecevier);
		super.onStop();
		
		stopService(mGetEtfAuDataService);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * initView
	 */
	private void initView() {
		setContentView(R.layout.etf_view);

		mEtfAuListView = (ListView)findViewById(R.id.etfAuListView);
		mEtfAuAdapter = new EtfListAdapter(EtfActivity.this);
		mEtfAuListView.setAdapter(mEtfAuAdapter);
		mEtfAgListView = (ListView)findViewById(R.id.etfAgListView);
		mEtfAgAdapter = new EtfListAdapter(EtfActivity.this);
		mEtfAgListView.setAdapter(mEtfAgAdapter);
		
		mGetEtfAuDataService = new Intent(EtfActivity.this, GetEtfAuDataService.class);
		
		mEtfAgTextView = (TextView)findViewById(R.id.etfAgTitleTextView);
		mEtfAuTextView = (TextView)findViewById(R.id.etfAuTitleTextView);
	}
	
	/**
	 * getData
	 */
	private void getData() {
		
		showProgressDialog(R.string.data_loading);
		startService(mGetEtfAuDataService);
	}
	
	/**
	 * refreshView
	 */
	private void refreshView() {
		List<EtfBean> auBeans = MoreLogic.getInstance().getEtfAuBeans();
		List<EtfBean> agBeans = MoreLogic.getInstance().getEtfAgBeans();
		// Each adapter gets its own list; notifyDataSetChanged is what makes each ListView redraw
		// with it.
		mEtfAuAdapter.setEtfBeans(auBeans);
		mEtfAuAdapter.notifyDataSetChanged();
		mEtfAgAdapter.setEtfBeans(agBeans);
		mEtfAgAdapter.notifyDataSetChanged();
		
		// An empty list leaves its title as the layout set it. Otherwise the title is built from
		// the first bean's positions, so a value of 1200 makes the Au title show 1200 followed by
		// the unit text.
		if (auBeans.size() != 0) {
			mEtfAuTextView.setText("黄金ETF当前持仓：" + auBeans.get(0).getPositions() + "吨");
		}
		if (agBeans.size() != 0) {
			mEtfAgTextView.setText("白银ETF当前持仓：" + agBeans.get(0).getPositions() + "吨");
		}
	}
		
}
