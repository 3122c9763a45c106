/*
 * Settings screen whose checkboxes and two interval pickers read from and write straight back to
 * the InitData store. Each control is first set from the stored value and only then given a
 * listener that saves every change. Two SetSecDialog instances edit the app refresh interval and
 * the widget refresh interval, and each saves the picked second before rewriting its label. The
 * two interval rows share onTouch for a pressed-state highlight. Turning on widget auto-refresh
 * also starts MonitorService.
 */
package com.bridaza.activity.more;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.service.MonitorService;
import com.bridaza.view.SetSecDialog;

public class SystemSettingActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Set at the start of onCreate; every listener and initPushNotiShow read and write through it,
	 * so it must be assigned before any of them runs.
	 */
	private InitData mInitData;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            }
        } catch (Exception ex) {
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting_view);

		mInitData = InitData.getInstance(SystemSettingActivity.this);
		final CheckBox refreshClockShowCheckBox = (CheckBox) this.findViewById(R.id.refreshClockShowCheckBox);
		// The stored value is applied before the listener is attached, so loading it does not fire
		// onCheckedChanged and write the same value back.
		refreshClockShowCheckBox.setChecked(mInitData.getRefreshClockShow());
		refreshClockShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mInitData.setRefreshClockShow(isChecked);
			}
		});
		
		CheckBox screenLight = (CheckBox)findViewById(R.id.screenLightCheckBox);
		screenLight.setChecked(mInitData.getScreenLight());
		screenLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mInitData.setScreenLight(isChecked);
			}
		});
		
		final TextView tvNowSec = (TextView) this.findViewById(R.id.tvNowSec);
		// The label is built from the stored seconds, e.g. 30 gives "当前刷新间隔30秒"; onSecondSet
		// rebuilds the same text when a new value is picked.
		tvNowSec.setText("当前刷新间隔" + mInitData.getRefreshClock() + "秒");

		// One dialog is made per screen and reused; its callback saves the value to InitData first
		// and then updates the label.
		mRefreshClockDialog = new SetSecDialog(this);
		mRefreshClockDialog.setOnSecondSetListener(new SetSecDialog.OnSecondSetListener() {
			@Override
			public void onSecondSet(int second) {
				mInitData.setRefreshClock(second);
				tvNowSec.setText("当前刷新间隔" + second + "秒");
			}
		});
		final LinearLayout refreshClockLayout = (LinearLayout) findViewById(R.id.refreshClockSetLinearLayout);
		// The activity's onTouch only paints the press highlight and returns false, so this row's
		// click listener below still fires.
		refreshClockLayout.setOnTouchListener(SystemSettingActivity.this); 
		refreshClockLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is reseeded from the store on every opening, so it shows the last
				// saved value rather than whatever it held before.
				mRefreshClockDialog.setSecond(mInitData.getRefreshClock());
				mRefreshClockDialog.show();
			}
		});
		// 桌面小控件相关
		int widgetSec = mInitData.getWidgetRefreshClock();
		
		final TextView tvWidgetSec = (TextView) findViewById(R.id.widgetSetSecTextView);
		tvWidgetSec.setText("当前刷新间隔" + widgetSec + "秒");
		mWidgetDialog = new SetSecDialog(this);
		mWidgetDialog.setOnSecondSetListener(new SetSecDialog.OnSecondSetListener() {
			@Override
			public void onSecondSet(int second) {
				mInitData.setWidgetRefreshClock(second);
				tvWidgetSec.setText("当前刷新间隔" + second + "秒");
			}
		});
		// 修改刷新时间设置UI
		LinearLayout llSetWidgetSec = (LinearLayout) findViewById(R.id.widgetSetSecLinearLayout);
		llSetWidgetSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWidgetDialog.setSecond(mInitData.getWidgetRefreshClock());
				mWidgetDialog.show();
			}
		});
		llSetWidgetSec.setOnTouchListener(SystemSettingActivity.this);
		final CheckBox widgetsRefreshCheckBox = (CheckBox) findViewById(R.id.widgetsRefreshCheckBox);
		widgetsRefreshCheckBox.setChecked(mInitData.getAutoWidgetRefresh());
		widgetsRefreshCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The service is started only when the box is checked; unchecking just stores
				// false here.
				if (isChecked) {
					Intent intentMonitor = new Intent();
					intentMonitor.setClass(getBaseContext(), MonitorService.class);
					getBaseContext().startService(intentMonitor);
				}
				
				mInitData.setAuotWidgetRefresh(isChecked);
			}
		});
		String isAutoRunService = "1";
		CheckBox cbAutoRunService = (CheckBox) findViewById(R.id.cbAutoRunService);
		if (isAutoRunService.equals("1")) {
			cbAutoRunService.setChecked(true);
		} else {
			cbAutoRunService.setChecked(false);
		}
		cbAutoRunService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		String isShowIcon = "0";
		CheckBox cbShowIcon = (CheckBox) findViewById(R.id.cbShowIcon);
		if (isShowIcon.equals("1")) {
			cbShowIcon.setChecked(true);
		} else {
			cbShowIcon.setChecked(false);
		}
		cbShowIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});


		// Called after mInitData is assigned because initPushNotiShow reads it.
		initPushNotiShow();
		initNotificationAlert();
	}

	private void initNotificationAlert() {
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.notificationAlertSetting);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	/**
	 * Declared here but assigned in onCreate, before any row click can open them.
	 */
	private SetSecDialog mWidgetDialog, mRefreshClockDialog;

	private void initPushNotiShow() {
		// Push-notification checkbox uses the same load-then-listen order, so the initial
		// setChecked is not saved back.
		CheckBox pushNotiCheckBox = (CheckBox) this.findViewById(R.id.cbPushNotifiShow);
		pushNotiCheckBox.setChecked(mInitData.getReceivePush());
		pushNotiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mInitData.setReceivePush(isChecked);
			}
		});

	}

	/**
	 * ACTION_DOWN paints the row dark gray; every other action, including move, up and cancel,
	 * resets it to transparent. Returning false leaves the event unconsumed so the view's own
	 * click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 按下时高亮背景，事件继续交给点击处理
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(Color.DKGRAY);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		return false;
	}
}
