/*
 * Lists intraday guides for logged-in users whose account level exceeds 100, and opens a guide's
 * detail when a row is tapped. While started, the activity listens on a private broadcast action.
 * onStart starts GetIntradyGuideDataService and shows a loading dialog, and a broadcast with flag
 * 100 closes the dialog and, on stat 200, redraws the list from ServicesLogic. Users at level 100
 * or below get a tip dialog offering an upgrade, and closing it or backing out of it ends the
 * activity. List rows, detail ids and the empty-state tip all read the same bean list held by
 * ServicesLogic.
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

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.bean.IntradyGuideBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.ServicesLogic;
import com.bridaza.service.services.GetIntradyGuideDataService;

public class IntradyGuideActivity extends BaseActivity implements
		BaseDialog.OnDialogBackPressedListener,
		BaseDialog.OnDialogCloseClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * The action matched by the broadcasts that IntradyGuideReceiver handles.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.IntradyGuideReceiver");
	private IntradyGuideReceiver mReceiver = new IntradyGuideReceiver();

	private Intent mGetIntradyGuideDataService;
	private View mPlateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on each start and unregistered in onStop, so results that arrive while the
		// activity is stopped are not seen.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		if (AccountLogic.getInstance().isHasLogin()) {
			// The level must be above 100; exactly 100 shows the upgrade tip.
			if (AccountLogic.getInstance().getAccountInfoBean().getLevel() > 100) {
				startService(mGetIntradyGuideDataService);
				showProgressDialog(getResources().getString(
						R.string.data_loading));
			} else {
				// Both listeners finish the activity, so a user who dismisses the tip leaves the
				// screen.
				getTipDialog().setOnDialogBackPressedListener(this);
				getTipDialog().setOnDialogCloseClickListener(this);
				getTipDialog().setSureButtonClickListener("点击升级",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										IntradyGuideActivity.this,
										AccountMainActivity.class);
								startActivity(intent);
							}
						});
				showTipDialog(R.string.not_vip);
			}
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
		setContentView(R.layout.intrady_guide_view);
		ListView listView = (ListView) findViewById(R.id.titleListListView);
		listView.setOnItemClickListener(this);
		ServicesLogic.getInstance().createIntradyGuideListView(listView);
		mPlateView = findViewById(R.id.plateLinearLayout);
		mPlateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntradyGuideActivity.this,
						RealTradingActivity.class);
				startActivity(intent);
			}
		});
		mGetIntradyGuideDataService = new Intent(this,
				GetIntradyGuideDataService.class);
	}

	private void refreshListView() {
		ServicesLogic.getInstance().refreshIntradyGuideListView();
		// An empty list after a successful load shows tipTextView instead.
		if (ServicesLogic.getInstance().getIntradyGuideBeans().size() == 0) {
			findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tipTextView).setVisibility(View.GONE);
		}
	}

	@Override
	public void onDialogBackPressed() {
		finish();
	}

	@Override
	public void onDialogCloseClick() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the shared ServicesLogic list, so that list must stay in the order the
		// adapter displays.
		IntradyGuideBean guideBean = ServicesLogic.getInstance()
				.getIntradyGuideBeans().get(position);
		Intent intent = new Intent(this, IntradyGuideDetailActivity.class);
		Bundle bundle = new Bundle();
		// Only the id is passed; the detail screen looks the guide's content up again in the same
		// shared list.
		bundle.putInt("id", guideBean.getId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class IntradyGuideReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 100 is handled, and a stat other than 200 just closes the dialog and
			// leaves the list as it was.
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean dataResult = ServicesLogic.getInstance()
						.getIntradyGuideResult();
				switch (dataResult.getStat()) {
				case 200:
					refreshListView();
					break;
				default:
					break;
				}
				break;
			}
		}
	}
}
