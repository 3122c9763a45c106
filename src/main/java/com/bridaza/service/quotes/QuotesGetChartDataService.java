/*
 * Runs a once-a-second countdown on the clock shared through QuotesChartLogic, and fetches stock
 * chart data each time the clock reaches zero while the current run is 2. Each due refresh
 * broadcasts flag 100 to com.bridaza.QuotesChartReceiver, and each fetch is followed by flag 1100,
 * which is posted through a handler. After a fetch, the clock is re-armed with the default chart
 * refresh interval while auto refresh is on. The worker ends itself, and stops the service, when
 * another writer changes the clock, the keyguard shows, auto refresh goes off, the clock turns
 * negative or a call throws.
 */
package com.bridaza.service.quotes;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;

public class QuotesGetChartDataService extends Service {

	/**
	 * The single worker; null means none, so onStart and onBind start one only then, and onUnbind
	 * and onDestroy null it after clearing its flag.
	 */
	MyThread myThread;

	public void onCreate() {
		Log.d("MyService", "onCreate");
		super.onCreate();
	}

	public void onStart(Intent intent, int startId) {
		Log.d("MyService", "onStart");
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	public IBinder onBind(Intent intent) {
		Log.d("MyService", "onBind");
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	public boolean onUnbind(Intent intent) {
		Log.d("MyService", "onUnbind");
		if (myThread != null) {
			// The thread is not interrupted, so it finishes its current pass, including any
			// one-second sleep, before the loop test sees the flag.
			myThread.flag = false;
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	public void onDestroy() {
		Log.d("MyService", "onDestroy");
		if (myThread != null) {
			myThread.flag = false;
			myThread = null;
		}
		super.onDestroy();
	}

	// Returns true when the keyguard is not showing.
	public static final boolean isScreenLocked(Context c) {
		KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		return !mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	public class MyThread extends Thread {
		Intent intent;
		boolean flag = true;
		Message message;

		/**
		 * MyThread is constructed in onStart or onBind on the main thread, so this Handler binds
		 * to that thread's looper and the 1100 broadcast is sent from there.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent("com.bridaza.QuotesChartReceiver");
					intent.putExtra("flag", 1100);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			while (flag) {
				// Any run other than 2 ends the worker at once, before the clock is touched.
				if (QuotesChartLogic.getInstance().getCurrentRun() != 2) {
					flag = false;
					stopSelf();
					break;
				} else {
					int oldClock;
					try {
						if (QuotesChartLogic.getInstance().getClock() == 0) {
							intent = new Intent("com.bridaza.QuotesChartReceiver");
							intent.putExtra("flag", 100);
							sendBroadcast(intent);
							// The fetch and the 1100 message happen only while the keyguard is not
							// showing; the 100 broadcast above goes out either way.
							if (isScreenLocked(getBaseContext())) {
								QuotesChartLogic.getInstance().getStockChartData(getApplicationContext());
								message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
							if (QuotesChartLogic.getInstance().isAutoRefresh()) {
								// The run is checked again after the fetch; if it is no longer 2,
								// the clock stays 0 and the next pass ends the worker at the run
								// check.
								if (QuotesChartLogic.getInstance().getCurrentRun() == 2) {
									QuotesChartLogic.getInstance()
											.setClock(
													InitData.getInstance(getApplicationContext())
															.getDefaultChartRefreshClock());
								}
							} else {
								QuotesChartLogic.getInstance().setClock(0);
								flag = false;
								stopSelf();
							}
						} else {
							// Read before the sleep so that a write by another caller during that
							// second shows up as a mismatch afterwards.
							oldClock = QuotesChartLogic.getInstance().getClock();
							sleep(1000);
							// A clock changed by someone else, or a locked screen, ends this
							// worker unless the change was a parameter change while the candles
							// are still current, which is consumed and polling continues.
							if (QuotesChartLogic.getInstance().getClock() != oldClock
									|| !isScreenLocked(getBaseContext())) {
								if (QuotesChartLogic.getInstance().isChangeParam()
										&& QuotesChartLogic.getInstance().getCurrentRun() == 2) {
									QuotesChartLogic.getInstance().setIsChangeParam(false);
								} else {
									flag = false;
									stopSelf();
								}
							} else {
								if (QuotesChartLogic.getInstance().getCurrentRun() == 2) {
									// From 5, this pass stores 4, so the refresh comes after five
									// passes of about one second each.
									QuotesChartLogic.getInstance().setClock(QuotesChartLogic.getInstance().getClock() - 1);
									// Overwrites the flag, so this call decides whether the loop
									// continues, and a flag cleared by onUnbind can be set true
									// again here.
									flag = QuotesChartLogic.getInstance().isStockChartServiceRun();
									if (!flag || !QuotesChartLogic.getInstance().isAutoRefresh()) {
										QuotesChartLogic.getInstance().setClock(0);
										flag = false;
									}
								}

							}
						}
						// Reached only when a negative value was written elsewhere, because every
						// path in this loop stores 0 or more.
						if (QuotesChartLogic.getInstance().getClock() < 0) {
							flag = false;
							stopSelf();
						}
					} catch (Exception e) {
						flag = false;
						stopSelf();
					}
				}
			}
			stopSelf();
		}
	}
}
