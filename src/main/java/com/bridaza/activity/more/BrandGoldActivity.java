/*
 * Shows a list of brand gold entries. onStart registers a receiver and starts
 * GetBrandGoldDataService behind a progress dialog. When a broadcast on the BrandGoldRecevier
 * action carries flag 100, the dialog is closed and the adapter is filled from the beans held in
 * the MoreLogic singleton. onStop unregisters the receiver and stops the service, so each return
 * to the screen fetches again.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.bridaza.R;
import com.bridaza.adapter.BrandGoldListAdapter;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.GetBrandGoldDataService;

public class BrandGoldActivity extends BaseActivity {
	
	private Intent mGetBrandGoldDataService = null;
	private BrandGoldListAdapter mBrandGoldListAdapter = null;
	private ListView mBrandGoldListView = null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.BrandGoldRecevier");
	/**
	 * Registered only between onStart and onStop, so a broadcast sent while the screen is stopped
	 * is not handled.
	 */
	private ActivityRecevier mRecevier = new ActivityRecevier();
	
	private class ActivityRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			// Flag values other than 100 are ignored and leave the progress dialog showing.
			switch (flag) {
				case 100: {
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
		
		stopService(mGetBrandGoldDataService);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * initView
	 */
	private void initView() {
		setContentView(R.layout.brand_gold_view);

		mBrandGoldListView = (ListView)findViewById(R.id.brandGoldListView);
		mBrandGoldListAdapter = new BrandGoldListAdapter(BrandGoldActivity.this);
		mBrandGoldListView.setAdapter(mBrandGoldListAdapter);
		
		// Built once and kept as a field so that onStop stops the same service that getData
		// started.
		mGetBrandGoldDataService = new Intent(BrandGoldActivity.this, GetBrandGoldDataService.class);
	}
	
	/**
	 * getData
	 */
	private void getData() {
		
		showProgressDialog(R.string.data_loading);
		startService(mGetBrandGoldDataService);
	}
	
	/**
	 * refreshView
	 */
	private void refreshView() {
		// Takes whatever list MoreLogic holds when the broadcast arrives; notifyDataSetChanged is
		// what makes the ListView redraw it.
		mBrandGoldListAdapter.setBrandGoldBeans(MoreLogic.getInstance().getBrandGoldBeans());
		mBrandGoldListAdapter.notifyDataSetChanged();
	}
		
}
