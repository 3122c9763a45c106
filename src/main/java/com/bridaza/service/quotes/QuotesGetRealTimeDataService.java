/*
 * Counts down QuotesChartLogic's metal clock once a second and fetches real-time data each time it
 * reaches zero while the keyguard is not showing. Each fetch posts flag 2100 to
 * com.bridaza.QuotesChartReceiver through a handler on the main thread. The clock is re-armed from
 * InitData's refresh clock while auto refresh is on. The worker ends itself when another writer
 * changes the clock, the keyguard shows, auto refresh goes off, the clock turns negative or a call
 * throws. onUnbind and onDestroy only drop the reference and do not stop the thread.
 */
package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;
import com.bridaza.util.Cal;
import com.bridaza.util.Tools;

public class QuotesGetRealTimeDataService extends Service {

	MyThread myThread;

	public void onCreate() {
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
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
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	public void onDestroy() {
		if (myThread != null) {
			myThread = null;
		}
		super.onDestroy();
	}

	public class MyThread extends Thread {
		Cal cal = Cal.getInstance();
		Intent intent;
		boolean flag = true;
		
		Message message;
		int tdMetalStyle = 4;

		/**
		 * Bound to the main thread's looper, because MyThread is constructed in onStart or onBind.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent("com.bridaza.QuotesChartReceiver");
					intent.putExtra("flag", 2100);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			int oldClock;
			while (flag) {
				try {
					if (QuotesChartLogic.getInstance().getMetalClock() == 0) {
						if (Tools.isScreenLocked(getBaseContext())) {
							QuotesChartLogic.getInstance().getRealTimeData(getBaseContext());
							message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
						if (QuotesChartLogic.getInstance().isAutoRefresh()) {
							QuotesChartLogic.getInstance().setMetalClock(
									InitData.getInstance(getApplicationContext()).getRefreshClock());
							// The continue skips the negative-clock test below, which the
							// just-armed value does not need.
							continue;
						} else {
							flag = false;
							stopSelf();
							continue;
						}
					} else {
						// Read before the sleep so that a write by another caller during that
						// second is caught as a mismatch.
						oldClock = QuotesChartLogic.getInstance().getMetalClock();
						sleep(1000);
						if (QuotesChartLogic.getInstance().getMetalClock() != oldClock
								|| !Tools.isScreenLocked(getBaseContext())) {
							flag = false;
							stopSelf();
						} else {
							// From 3, this pass stores 2, and the fetch follows after three such
							// passes.
							QuotesChartLogic.getInstance().setMetalClock(
									QuotesChartLogic.getInstance().getMetalClock() - 1);
							if (!QuotesChartLogic.getInstance().isAutoRefresh()) {
								QuotesChartLogic.getInstance().setMetalClock(0);
								flag = false;
								stopSelf();
							}

						}
					}
					// Only a negative value written elsewhere reaches this, since this loop stores
					// 0 or more.
					if (QuotesChartLogic.getInstance().getMetalClock() < 0) {
						flag = false;
						stopSelf();
					}
				} catch (Exception e) {
					// An exception from the fetch or the sleep ends both the worker and the
					// service.
					flag = false;
					stopSelf();
				}
			}
			stopSelf();
		}
	}
}
