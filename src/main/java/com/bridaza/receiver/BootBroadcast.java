/*
 * Starts and stops MonitorService and DaemonSetManualService in response to three broadcast
 * actions: boot completion, the com.bridaza.restart.service action and connectivity changes. Each
 * action is tested by its own if, so one intent runs at most one branch. Every branch catches
 * exceptions from its checks and service starts, so the receiver still returns normally.
 */
package com.bridaza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.bridaza.data.InitData;
import com.bridaza.service.DaemonSetManualService;
import com.bridaza.service.MonitorService;
import com.bridaza.util.Tools;

/**
 * Starts or stops the quote services on boot, on the com.bridaza.restart.service action, and when
 * connectivity changes.
 */
public class BootBroadcast extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		if (InitData.DEBUG) {
			Log.d("!!!!!!!!!BootBroadcast", "onReceive:" + intent.getAction());
		}
		// On boot, MonitorService starts only when Tools.CheckNetwork reports a connection and the
		// auto widget refresh setting is on. DaemonSetManualService starts whatever those checks
		// return.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			Intent i = null;
			Intent intentMonitor=null;
			try {
				// 开机初始化设置手动刷新
				boolean isConnect = Tools.CheckNetwork(context);
				if (isConnect) {
					boolean isAutoRunService = InitData.getInstance(context)
							.getAutoWidgetRefresh();
					if (isAutoRunService) {
						intentMonitor = new Intent();
						intentMonitor.setClass(context, MonitorService.class);
						context.startService(intentMonitor);
					}
				}
				// 启动一个设置手动刷新
				i = new Intent();
				i.setClass(context, DaemonSetManualService.class);
				context.startService(i);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// This test calls equals on the action itself, so an intent with a null action throws
		// here. The restart action starts both services with no network or setting check.
		if (intent.getAction().equals("com.bridaza.restart.service")) {
			Intent i = null;
			Intent intentMonitor=null;
			try {
				Log.v("com.bridaza.restart.service", "com.bridaza.restart.service");
				i = new Intent();
				i.setClass(context, DaemonSetManualService.class);
				context.startService(i);
				
				intentMonitor = new Intent();
				intentMonitor.setClass(context, MonitorService.class);
				context.startService(intentMonitor);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 网络连接变化时调用
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			Intent i = null;
			Intent intentMonitor=null;
			try {
				boolean isConnect = Tools.CheckNetwork(context);
				// With a connection both services start. Without one only MonitorService is
				// stopped, and DaemonSetManualService is left as it is.
				if (isConnect) {
					i = new Intent();
					i.setClass(context, DaemonSetManualService.class);
					context.startService(i);
					
					intentMonitor = new Intent();
					intentMonitor.setClass(context, MonitorService.class);
					context.startService(intentMonitor);
				} else {
					intentMonitor = new Intent();
					intentMonitor.setClass(context, MonitorService.class);
					context.stopService(intentMonitor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
