/*
 * Shows TD deferred charges fetched by a background service. onStart registers a broadcast
 * receiver and starts GetTdChargesDataService under a progress dialog. A broadcast with flag 100
 * closes the dialog and refills the adapter from MoreLogic's shared list. onStop unregisters and
 * stops the service, so every return to the foreground fetches again.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.bridaza.R;
import com.bridaza.adapter.TDChargesListAdapter;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.GetTdChargesDataService;

public class TDDeferredChargesActivity extends BaseActivity {

	private ListView mTdChargesListView;
	private Intent mGetTdChargesService;
	private TDChargesListAdapter mTdChargesListAdapter;

	// reciever
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.TdChargesReceiver");
	/**
	 * Registered only between onStart and onStop, so replies sent while the screen is stopped are
	 * not received.
	 */
	private ActivityRecevier mRecevier = new ActivityRecevier();

	private class ActivityRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			// Flag 100 means the service has stored the data in MoreLogic; any other flag is
			// ignored.
			case 100:
				dismissProgressDialog();
				refreshView();
				break;
			default:
				break;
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
		// Registration comes before getData in this method, so the service's reply cannot arrive
		// before the receiver exists.
		registerReceiverNotExported(mRecevier, mIntentFilter);
		super.onStart();
		getData();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mRecevier);
		super.onStop();
		// The same Intent built in initView identifies the service for both start and stop.
		stopService(mGetTdChargesService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.td_deferred_charges_view);
		mTdChargesListView = (ListView) findViewById(R.id.tdDeferredChargesListView);
		mTdChargesListAdapter = new TDChargesListAdapter(this);
		mTdChargesListView.setAdapter(mTdChargesListAdapter);
		mGetTdChargesService = new Intent(this, GetTdChargesDataService.class);
	}

	private void getData() {
		showProgressDialog(R.string.data_loading);
		startService(mGetTdChargesService);
	}

	private void refreshView() {
		// The adapter is handed MoreLogic's current list and then told to redraw.
		mTdChargesListAdapter.setTdChargesBeans(MoreLogic.getInstance().getTdChargesBeans());
		mTdChargesListAdapter.notifyDataSetChanged();
	}
}
