/*
 * Shows a list of trading apps for real or simulated trading and opens the one the user picks.
 * onCreate stores the trade type in the ServicesLogic singleton. onStart registers the receiver
 * and, when the user is logged in, starts GetRealTradeDataService; the service's broadcast with
 * flag 100 and status 200 redraws the list that ServicesLogic owns. A tapped row launches the
 * installed app whose package the bean names, or else offers a dialog that opens the bean's
 * download URL.
 */
package com.bridaza.activity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.RealTradeBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.ServicesLogic;
import com.bridaza.service.services.GetRealTradeDataService;

import java.util.List;

/**
 * 实时交易
 *
 */
public class RealTradingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Built once in initView and started again by every onStart.
	 */
	private Intent mGetRealTradeDataService;
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.RealTradeReceiver");
	private RealTradeReceiver mReceiver = new RealTradeReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag is already in place while the base class's
		// onCreate runs.
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, the real-trade type; it is stored before initView because the
		// title chosen there reads it back.
		int tradeType = getIntent().getIntExtra("tradeType", 0);
		ServicesLogic.getInstance().setTradeType(tradeType);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered before the service starts, so its result broadcast cannot arrive unheard;
		// paired with the unregister in onStop.
		registerReceiverNotExported(mReceiver, mIntentFilter);
		// When the user is not logged in, neither the request nor the progress dialog starts, and
		// the list keeps whatever ServicesLogic already holds.
		if (AccountLogic.getInstance().isHasLogin()){			
			startService(mGetRealTradeDataService);
			showProgressDialog(getResources().getString(R.string.data_loading));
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
	
	private void initView(){
		setContentView(R.layout.title_list_view);
		ListView listView = (ListView)this.findViewById(R.id.titleListListView);
		// ServicesLogic binds the view to its own bean list, which onItemClick indexes by row
		// position, so the two must stay in the same order.
		ServicesLogic.getInstance().createRealTradeListView(listView);
		listView.setOnItemClickListener(this);
		
		TextView textView = (TextView)this.findViewById(R.id.titleTextView);
		// Type 0 shows the real-trade title; every other value shows the simulation title.
		if (ServicesLogic.getInstance().getTradeType() == 0){
			textView.setText(R.string.real_trade);
		}
		else{
			textView.setText(R.string.simulation_trade);
		}
		mGetRealTradeDataService = new Intent(this,
				GetRealTradeDataService.class);
	}
	
	private void refreshListView() {
		ServicesLogic.getInstance().refreshRealTradeListView();
		// The tip view shows only when the refreshed list is empty.
		if (ServicesLogic.getInstance().getRealTradeBeans().size() == 0) {
			this.findViewById(R.id.tipTextView).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.tipTextView).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RealTradeBean bean = ServicesLogic.getInstance().getRealTradeBeans().get(position);
		checkAndOpenApp(bean);
	}
	
	private void checkAndOpenApp(RealTradeBean bean){
		String packageName = bean.getPackageName();
		if (isAppInstalled(packageName))
		{			
			// The launch intent is null for an installed package with no launcher activity; then
			// nothing opens.
			Intent intent=getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				startActivity(intent);
			}
		}
		else{
			selectInstallOrNot(bean);
		}
	}
	
	/**
	 * Scans every installed package for an exact name match, stopping at the first hit; flag 0
	 * asks for no extra package details. A null name matches nothing, so that bean gets the
	 * install dialog.
	 */
	private boolean isAppInstalled(String packageName)
	{
		boolean flag = false;
		
		List<PackageInfo> mPackageInfo = getPackageManager().getInstalledPackages(0);
		if (mPackageInfo != null){
			for(int i = 0; i < mPackageInfo.size(); i++)
			{
				String tempName = mPackageInfo.get(i).packageName;
				if (tempName != null){
					if (tempName.equals(packageName))
					{
						flag = true;
						break;
					}
				}			
			}
		}
				
		return flag;
	}
	
	private void selectInstallOrNot(final RealTradeBean  bean){
		final BaseDialog dialog = new BaseDialog(this);      
		dialog.setTitle("软件安装");      
		dialog.setContent("您还未安装交易软件，建议您安装 ，这样您就能通过手机进行交易");
		dialog.setSureButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no URL the dialog stays open and only a prompt appears; the dialog is
				// dismissed only after the view intent has been started.
				if (bean.getAppUrl() != null && bean.getAppUrl().length() > 0){
					Uri uri=Uri.parse(bean.getAppUrl());
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);  
					startActivity(intent);
					dialog.dismiss();
				}
				else{
					showPrompt("未取得软件地址，请重试或联系系统管理员");
				}
			}
		});   
		dialog.show();
	}
	
	private class RealTradeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 100 always closes the progress dialog; only a status of 200 then redraws the
			// list, and any other flag is ignored.
			int flag = intent.getExtras().getInt("flag");
			switch (flag) {
			case 100:
				dismissProgressDialog();
				ResultBean dataResult = ServicesLogic.getInstance().getRealTradeResult();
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
}
