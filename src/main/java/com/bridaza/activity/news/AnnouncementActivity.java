/*
 * Lists announcements fetched by GetAnnouncementDataService. onStart registers the receiver,
 * starts the service and shows a progress dialog; onStop unregisters. A broadcast with flag 100
 * closes the dialog and reads the result from NewsLogic. Only a stat of 200 refreshes the list,
 * which NewsLogic both built in initView and refreshes. An empty result shows tipTextView.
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
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.NewsLogic;
import com.bridaza.service.news.GetAnnouncementDataService;

/**
 * 公告VIEW
 * 
 */
public class AnnouncementActivity extends BaseActivity {

	private Intent mGetAnnouncementDataService;
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.NewsAnnouncementReceiver");
	private AnnouncementReceiver mReceiver = new AnnouncementReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered before the service starts, so its flag 100 reply is caught.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		startService(mGetAnnouncementDataService);
		showProgressDialog("获取数据中");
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

	private class AnnouncementReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean dataResult = NewsLogic.getInstance().getAnnouncementDataResult();
				// Any stat other than 200 leaves the list as it was; the dialog is already
				// dismissed either way.
				switch (dataResult.getStat()) {
				case 200:
					refreshListView();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		
	}

	private void initView() {
		setContentView(R.layout.title_list_view);
		ListView listView = (ListView) findViewById(R.id.titleListListView);
		// NewsLogic sets up this ListView itself; refreshAnnouncementListView later updates it
		// through NewsLogic as well.
		NewsLogic.getInstance().createAnnouncementListView(listView);
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.announcement);
		mGetAnnouncementDataService = new Intent(this, GetAnnouncementDataService.class);
	}

	private void refreshListView() {
		NewsLogic.getInstance().refreshAnnouncementListView(this);
		// controll data status
		if (NewsLogic.getInstance().getAnnouncementBeans().size() == 0) {
			findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tipTextView).setVisibility(View.GONE);
		}
	}
}
