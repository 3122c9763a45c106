/*
 * Shows one row per membership level, built from the level list cached in the AccountLogic
 * singleton, and marks the user's current level. When that list is empty on start, it shows a
 * progress dialog and starts a service to fetch it; the service answers with a broadcast whose
 * flag 100 makes the receiver redraw from the now filled cache. The receiver and the fetch are
 * tied to onStart and onStop, so a result that arrives while the activity is stopped is not
 * received.
 */
package com.bridaza.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.activity.services.AccountApplicationActivity;
import com.bridaza.bean.AccountInfoBean;
import com.bridaza.bean.AccountLevelBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountLevelDataService;

public class AccountUpdateServiceActivity extends BaseActivity{

	private LinearLayout mUpdateLinearLayout;	//用于显示不同等级用户的升级信息的LinearLayout
	
	private Intent mGetLevelDataService;	//获取不同等级用户信息的Service
	
	private ActivityReceiver mReceiver = new ActivityReceiver();	//用于接收获取不同等级用户信息的结果
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.AccountUpdateServiceReceiver");	//用于接收获取不同等级用户信息的结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化基本View
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//注册广播，准备用于接收结果
		registerReceiverNotExported(mReceiver, mIntentFilter);
		
		//刷新界面，用于显示对应数据
		refreshView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		//解绑广播，后台无法接收到获取不同等级用户信息的结果
		unregisterReceiver(mReceiver);
		
		//停止获取不同等级用户信息的Service
		stopService(mGetLevelDataService);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//刷新界面，用于显示对应数据
	private void refreshView(){
		//如果单例中已经有了等级用户信息，直接刷新界面
		if(AccountLogic.getInstance().getLevelBeans().size() > 0){
			// The rows must exist before refreshLevelView fills them, since it walks the layout's
			// children.
			initLevelView();
			refreshLevelView();
		}
		//否则，获取等级用户信息
		else{
			getLevelData();
		}
	}
	
	//初始化基本View
	private void initView(){
		setContentView(R.layout.account_update_view);
		mUpdateLinearLayout = (LinearLayout) findViewById(R.id.updateServiceLinearLayout);
		mGetLevelDataService = new Intent(this, AccountLevelDataService.class);
	}
	
	private void initLevelView(){
		//如果等级View还没有被添加，则添加
		if(mUpdateLinearLayout.getChildCount() <= 0){
			LayoutInflater inflater = LayoutInflater.from(this);
			
			// Rows are built only while the layout is empty, so later calls reuse the same rows;
			// child i is always paired with bean i.
			for(int i = 0 ; i < AccountLogic.getInstance().getLevelBeans().size() ; i++){
				View view = inflater.inflate(R.layout.account_level_item_view, null);
				mUpdateLinearLayout.addView(view, i);
			}
		}
	}
	
	//获取等级用户信息
	private void getLevelData(){
		showProgressDialog(R.string.data_loading);
		startService(mGetLevelDataService);
	}
	
	//使用单例中的数据更新View
	private void refreshLevelView(){
		//获取用户当前用户信息，用于显示是否是当前的用户等级
		final AccountInfoBean accountInfoBean = AccountLogic.getInstance().getAccountInfoBean();
		
		//遍历所有级别用户信息的View，更新其显示
		for(int i = 0 ; i < mUpdateLinearLayout.getChildCount() ; i++){
			View childView = mUpdateLinearLayout.getChildAt(i);
			
			//获取单例中该用户等级的信息Bean
			AccountLevelBean accountLevelBean = AccountLogic.getInstance().getLevelBeans().get(i);
			
			TextView accountLevleTextView				//等级文本View
				= (TextView) childView.findViewById(R.id.accountLevelNameTextView);
			
			TextView hadServiceExplanationTextView		//可享受文本解释View
				= (TextView) childView.findViewById(R.id.hadServiceExplanationTextView);
			
			TextView hadServiceTextView					//可享受文本View
				= (TextView) childView.findViewById(R.id.hadServiceTextView);
			
			TextView howToUpdateTextView				//升级方法View
				= (TextView) childView.findViewById(R.id.howToUpdateTextView);
			
			View accountUpdateServiceView					//可升级用户手动申请升级的按钮
				= childView.findViewById(R.id.accountUpdateServiceLinearLayout);
			
			View accountUpdateView							//升级按钮
				= childView.findViewById(R.id.accountUpdateView);
			
			ImageView userLevelImageView					//用户等级icon
				= (ImageView) childView.findViewById(R.id.userLevelImageView);
			
			//用于显示当前用户等级
			ImageView isNowLevel
				= (ImageView) childView.findViewById(R.id.accountLevelSelectedImageView);
			
			accountLevleTextView.setText(accountLevelBean.getName());
			hadServiceTextView.setText(accountLevelBean.getService());
			
			
			//如果是游客，“可享受”文本解释和普通用户一样，后缀就不加具体是哪个等级了
			if(accountLevelBean.getID() == 0)
				hadServiceExplanationTextView.setText("可享受服务：");
			//否则要增加具体是哪个等级用户
			else{
				// This uses the name of the previous bean, so it relies on the ID 0 level being
				// first; for example, row 2 reads 可享受 + the name of row 1 + 所有服务及：.
				String str = "可享受"
						+ AccountLogic.getInstance().getLevelBeans().get(i - 1).getName()
						+ "所有服务及：";
				hadServiceExplanationTextView.setText(str);
			}
			
			//显示当前用户等级
			if(accountLevelBean.getID() == accountInfoBean.getLevel()){
				isNowLevel.setVisibility(View.VISIBLE);
			}else{
				isNowLevel.setVisibility(View.GONE);
			}
			
			//升级提示文本
			howToUpdateTextView.setText(accountLevelBean.getUpgrade());
			
			//根据等级的不同，更换不同的icon，并根据需要显示或隐藏升级按钮
			switch(accountLevelBean.getID()){
			case 0:		//游客
				accountUpdateServiceView.setVisibility(View.GONE);
				userLevelImageView.setImageResource(R.drawable.icon_custom);
				break;
			case 100:	//普通会员
				//普通会员才需要设置升级按钮
				if(accountInfoBean.getLevel() < 200){
					accountUpdateServiceView.setVisibility(View.VISIBLE);
					accountUpdateServiceView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									AccountUpdateServiceActivity.this, AccountApplicationActivity.class);
							startActivity(intent);
						}
					});
				}else
					accountUpdateServiceView.setVisibility(View.GONE);
				
				userLevelImageView.setImageResource(R.drawable.icon_ag);
				break;
			case 200:	//金牌会员
				// The 200 row shows the contact button for every user, whatever their own level.
				accountUpdateServiceView.setVisibility(View.VISIBLE);
				accountUpdateServiceView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								AccountUpdateServiceActivity.this, ContactUsActivity.class);
						startActivity(intent);
					}
				});
				userLevelImageView.setImageResource(R.drawable.icon_au);
				break;
			case 300:	//钻石会员
				// Only the 300 row also hides accountUpdateView; other rows leave it as the layout
				// set it, and any ID not listed keeps the layout's icon.
				accountUpdateView.setVisibility(View.GONE);
				accountUpdateServiceView.setVisibility(View.GONE);
				userLevelImageView.setImageResource(R.drawable.icon_diamond);
			}
		}
	}
	
	//接收服务中发送回来的广播
	private class ActivityReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			//获取标志位
			int flag = intent.getExtras().getInt("flag");

			switch(flag){
			//获取等级用户信息结束
			case 100:
				dismissProgressDialog();
				// A failed fetch leaves the list empty and ends with a prompt; the next onStart
				// fetches again.
				if(AccountLogic.getInstance().getLevelBeans().size() > 0){
					// With the cache now filled, refreshView takes the branch that builds and
					// fills the rows instead of fetching again.
					refreshView();
				}else{
					showPrompt("获取失败，请重试");
				}
				break;
			default:
				break;
			}
		}
		
	}
}
