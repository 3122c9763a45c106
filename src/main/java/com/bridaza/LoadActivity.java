/*
 * Shows the loading screen, starts the push binding service and initializes data before sending
 * the user on to the quotes screen. onStart registers LoadReceiver and then either navigates at
 * once, when LoadLogic already records that initialization finished, or sets this activity as the
 * init listener so that handleInit runs when loadInit completes. handleInit checks the result
 * status, the blocked flag, the server version and the last device id, and only then marks
 * initialization done. gotoQuotesMain opens QuotesMainActivity when the quotes list has data;
 * otherwise it starts QuotesGetTypeService, and a later broadcast with flag 50 retries it.
 */
package com.bridaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bridaza.R;
import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.LoadLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.receiver.BootBroadcast;
import com.bridaza.service.PushBindService;
import com.bridaza.service.quotes.QuotesGetTypeService;
import com.bridaza.util.Tools;

/**
 * 
 * @Description: 程序加载,完成之后,进行跳转
 */
public class LoadActivity extends BaseActivity implements BaseActivity.OnLoadInitListener
{
	/**
	 * Built in onCreate by initService and stopped in onStop, so it must exist before the first
	 * onStop.
	 */
	private Intent mQuotesGetTypeService;

	/** 接收key */
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.LoadReceiver");

	/** 广播接收器 */
	private LoadReceiver mLoadReceiver = new LoadReceiver();

	/**
	 * Active only between onStart and onStop. Flag 50 closes the progress dialog and retries
	 * gotoQuotesMain, flag 4 only closes the dialog, and every other flag is ignored.
	 */
	public class LoadReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A broadcast whose extras lack the "flag" key reads as 0 and falls to the default
			// case.
			int flag = intent.getExtras().getInt("flag");
			switch (flag)
			{
			case 50:
				dismissProgressDialog();
				gotoQuotesMain();
				break;
			case 4:
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		try
		{
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			{
				int orientation = getResources().getConfiguration().orientation;
			}
		}
		catch (Exception ex)
		{

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 加载XML布局文件
		setContentView(R.layout.load_view);
		// The push service is started on every creation, before any initialization result is
		// known.
		Intent intent = new Intent(this, PushBindService.class);
		startService(intent);

		// Obtains InitData with the application context here, so that later calls in handleInit
		// can pass the activity.
		InitData.getInstance(getApplicationContext());
		// 初始化service
		initService();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// 注册广播接收器
		registerReceiverNotExported(mLoadReceiver, mIntentFilter);

		// 重启后台服务
		Intent intentMsg = new Intent(getBaseContext(), BootBroadcast.class);
		// This is an explicit broadcast to BootBroadcast, and it is sent on every start, including
		// returns to this screen.
		intentMsg.setAction("com.bridaza.restart.service");
		sendBroadcast(intentMsg);

		// When an earlier run set the flag, loadInit still runs but navigation does not wait for
		// it. Otherwise the listener must be set before loadInit so that completion reaches
		// handleInit.
		if (LoadLogic.getInstance().isIsInitData())
		{
			// 初始化数据
			loadInit();
			gotoQuotesMain();
		}
		else
		{
			// 设置初始化监听,并启动初始化
			setOnLoadInitListener(this);
			loadInit();
		}
	}

	@Override
	protected void onStop()
	{
		// Stopping the quotes service here pairs with the re-registration in onStart, so a fetch
		// left unfinished is not reported to a hidden screen.
		super.onStop();

		// 停止service
		stopService(mQuotesGetTypeService);

		// 销毁注册接收器
		unregisterReceiver(mLoadReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 
	 * @Description: 初始化service
	 */
	private void initService()
	{
		mQuotesGetTypeService = new Intent(this, QuotesGetTypeService.class);
	}

	/**
	 * 进入首页
	 */
	private void gotoQuotesMain()
	{
		// The list size decides the route. At 0 the service is started to fetch quote types. At 3,
		// for example, QuotesMainActivity opens and this screen finishes, so Back does not return
		// to loading.
		int size = QuotesMainLogic.getInstance().getQuotesDataGroup().getDataViewBeanSize();

		if (size < 1)
		{
			// 如果没有获取列表中有数据,则启动service获取
			startService(mQuotesGetTypeService);
		}
		else
		{
			Intent intentMain = new Intent(this, QuotesMainActivity.class);
			startActivity(intentMain);
			finish();
		}
	}

	// 系统提示
	private void serviceError()
	{
		// The dialog has a single button, which cancels it, finishes the activity and ends the
		// process.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("初始化数据失败，请检查网络连接状况，并再次尝试。");
		b.setNeutralButton("确定退出", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();
				finish();
				killMyProcess(LoadActivity.this);
			}
		}).create();
		b.show();
	}

	/**
	 * 
	 * @Description:初始化完成
	 */
	private void handleInit()
	{
		ResultBean resultBean = LoadLogic.getInstance().getInitResult();

		// Status -1 shows the exit dialog and 200 continues the checks. Any other status only
		// shows a retry prompt, which leaves the init flag unset.
		switch (resultBean.getStat())
		{
		case -1:// 系统错误
			serviceError();
			break;
		case 200:
			InitData initData = InitData.getInstance(this);
			// A blocked value of 1 prompts and ends the process before any version or device
			// check.
			if (initData.getIsBlack() == 1)
			{
				showPrompt("被禁用");
				killMyProcess(this);
			}
			else
			{
				// With version 5 installed and 6 on the server, the update dialog appears and its
				// buttons decide what happens next; this branch neither sets the init flag nor
				// navigates.
				if (Tools.getAppVersion(this) < initData.getVersion())
				{
					// 当前版本低于服务器版本时显示更新提示框
					doNewVersionUpdate();
				}
				else
				{
					if (InitData.DEBUG)
					{
						Log.v("initdatagetDeviceId", Tools.getDeviceID(this));
					}
					if (InitData.DEBUG)
					{
						Log.v("initdataLAST_DEVICE_ID", InitData.getInstance(this).LAST_DEVICE_ID);
					}
					// 上次登录的设备与当前设备不同时,提示并注销
					if (!InitData.getInstance(this).LAST_DEVICE_ID.equals("") && !Tools.getDeviceID(this).equals(InitData.getInstance(this).LAST_DEVICE_ID))
					{
						// Reached only when a last device id is stored and differs from this
						// device's id. The user is warned and logged out, but initialization still
						// completes below.
						this.showPrompt(R.string.repeat_login_tip);
						AccountLogic.getInstance().logout(this);
					}
					// 数据已经初始化过
					LoadLogic.getInstance().setIsInitData(true);
					// 进入首页
					gotoQuotesMain();
				}

			}

			break;
		default:
			showPrompt("初始化失败，请重试");
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void doNewVersionUpdate()
	{
		// The force update flag chooses both the message and the negative button's label, and it
		// is read again when that button is clicked.
		StringBuffer sb = new StringBuffer();
		String btn = "";
		if (InitData.getInstance(this).getForceUpdate())
		{
			sb.append("发现新版本，建议您立即更新，否则将不能使用本软件，直到您更新到新版本，\n");
			sb.append("感谢您的支持！");
			btn = "关闭";
		}
		else
		{
			sb.append("发现新版本，建议您立即更新，否则某些功能将暂时屏蔽，直到您更新到新版本，\n");
			sb.append("感谢您的支持！");
			btn = "暂不更新";
		}

		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(sb.toString())// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Opens the download URL with ACTION_VIEW, and any exception
									// from parsing or launching is ignored.
									Uri uri = Uri.parse(InitData.getInstance(LoadActivity.this).getDownloadUrl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
								catch (Exception ex)
								{
								}
							}

						}).setNegativeButton(btn, new DialogInterface.OnClickListener()
				{
					// 强制更新时退出程序,否则进入首页
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();

						// A forced update ends the process; otherwise the user continues to the
						// quotes screen with the current version.
						if (InitData.getInstance(LoadActivity.this).getForceUpdate())
						{
							killMyProcess(LoadActivity.this);
						}
						else
						{
							gotoQuotesMain();
						}
					}
				}).create();

		dialog.show();
	}

	@Override
	public void onLoadInitListener()
	{
		// BaseActivity calls this once initialization finishes, but only when onStart registered
		// this activity as the listener.
		handleInit();

	}
}
