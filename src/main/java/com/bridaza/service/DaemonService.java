/*
 * Runs the inherited refreshWidgets once on a background thread, then stops itself. The thread
 * checks three things: connectivity, Tools.isScreenLocked, and the auto widget refresh setting
 * read from InitData. The refresh runs only when all three are true. A thread is created on start
 * or bind only while myThread is null.
 */
package com.bridaza.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.data.InitData;
import com.bridaza.util.Tools;

public class DaemonService extends QuotesBaseService {

	public String SITE = InitData.SITE;
	MyThread myThread;
	
	public void onCreate() {
		super.onCreate();
	};

	@Override
	public void onStart(Intent intent, int startId) {

		// myThread is set to null only on unbind or destroy. While it is held, repeated onStart
		// calls launch no second thread.
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {

		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (myThread != null) {
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {

		if (myThread != null) {
			myThread = null;

		}
		super.onDestroy();
	}

	public class MyThread extends Thread {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			boolean isConnect = Tools.CheckNetwork(getBaseContext());
			boolean isScreen=Tools.isScreenLocked(getBaseContext());
			boolean isAutoRunService = InitData.getInstance(getBaseContext())
					.getAutoWidgetRefresh();
			if (isConnect&&isScreen&&isAutoRunService) {
				try {
			        //刷新桌面
					refreshWidgets();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after every outcome of the refresh. Exceptions are printed and do not skip it.
			stopSelf();
		}
	};

}
