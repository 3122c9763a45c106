/*
 * A self-stopping service. On each start or bind it launches one background thread, which calls
 * the inherited refreshWidgets only when Tools.CheckNetwork and Tools.isScreenLocked both return
 * true. The thread then stops the service. While myThread holds a reference, further starts launch
 * nothing, and unbind and destroy clear it.
 */
package com.bridaza.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridaza.util.Tools;

public class DaemonManualService extends QuotesBaseService {

	MyThread myThread;
	
	public void onCreate() {
		super.onCreate();
	};

	@Override
	public void onStart(Intent intent, int startId) {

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
			Log.v("=========","***** DaemonManualService *****: onStart");
			boolean isConnect = Tools.CheckNetwork(getBaseContext());
			boolean isScreen=Tools.isScreenLocked(getBaseContext());
			if (isConnect&&isScreen) {
				try {
					refreshWidgets();
				} catch (Exception e) {

				}
			}
			// Reached whether the refresh ran, was skipped or threw, because exceptions are
			// swallowed above. So every thread ends by stopping the service.
			stopSelf();
		}
	};

}
