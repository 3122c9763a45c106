package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.util.Tools;

/**
 * Refreshes index data every 11 seconds while isRunIndexDataService stays true.
 */
public class QuotesGetMainService extends Service {

	MyThread myThread;

	public void onCreate() {
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		Log.v("startId", startId + "");
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}

		super.onStart(intent, startId);
	}

	public IBinder onBind(Intent intent) {
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	public boolean onUnbind(Intent intent) {
		if (myThread != null) {
			myThread.flag = false;
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	public void onDestroy() {
		if (myThread != null) {
			// Its flag would be set back from isRunIndexDataService, so the sleep is interrupted: a
			// quick restart must not leave two workers polling.
			myThread.interrupt();
			myThread = null;
		}
		super.onDestroy();
	}

	public class MyThread extends Thread {
		Intent intent;
		boolean flag = true;
		Message message;

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent("com.bridaza.QuotesMainReceiver");
					intent.putExtra("flag", 200);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			int clock = 0;
			while (flag) {
				try {
					// Read before the clock check, so one fetch can still happen on the pass that
					// turns polling off; a stop from onUnbind stays.
					flag = flag && QuotesMainLogic.getInstance().isRunIndexDataService();
					if (clock == 0) {
						if (Tools.isScreenLocked(getApplicationContext())) {
							QuotesMainLogic.getInstance().getIndexData(getBaseContext());
							message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}

						// 10 gives ten one-second sleeps, so fetches happen about 11 seconds
						// apart.
						clock = 10;
					} else {
						sleep(1000l);
						clock--;
						// Guards against a negative count by restarting the cycle.
						if (clock < 0) {
							clock = 10;
						}
					}
				} catch (Exception e) {
					flag = false;
					stopSelf();
				}
			}
			stopSelf();
		}
	}
}
