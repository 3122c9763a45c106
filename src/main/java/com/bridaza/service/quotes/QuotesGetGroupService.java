/*
 * Keeps the quotes list for the shown position fresh, using a countdown stored in that position's
 * QuotesDataViewBean. On the first load it fetches at once; after that it refetches at zero and
 * re-arms the clock from InitData's refresh clock. Position 0 is fetched by tids and every other
 * position by group. Every pass broadcasts flag 1500 to com.bridaza.QuotesMainReceiver, and each
 * fetch is followed by flag 101 through a handler on the main thread. The worker ends when the
 * shown position changes, when isRunGetDataService turns false, or on any exception, including the
 * interrupt sent from onDestroy.
 */
package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.util.Tools;

public class QuotesGetGroupService extends Service {

	/**
	 * The single worker; onStart and onBind start one only while this is null.
	 */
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
			// Cleared here; the flag && test after the next decrement keeps it false even when
			// isRunGetDataService is still true.
			myThread.flag = false;
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	public void onDestroy() {
		if (myThread != null) {
			// Its flag would be set back from isRunGetDataService after the sleep, so the sleep is
			// interrupted: a restart for the same position must not leave two workers counting down.
			myThread.interrupt();
			myThread = null;
		}
		super.onDestroy();
	}

	public class MyThread extends Thread {
		Intent intent;
		boolean flag = true;
		Message message;

		/**
		 * Built on the main thread in onStart or onBind, so handleMessage sends the 101 broadcast
		 * there.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent("com.bridaza.QuotesMainReceiver");
					intent.putExtra("flag", 101);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			// Captured once; each pass compares it with the current setting and ends the worker
			// when the user has switched groups.
			int showPosition = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();

			QuotesDataViewBean curDataViewBean = QuotesMainLogic.getInstance().getShowDataGroup()
					.getQuotesDataViewBean(showPosition);
			// Fetching and arming the clock here keeps the loop from fetching a second time on its
			// first pass.
			if (curDataViewBean.isIsFirstLoad()) {
				if (showPosition == 0) {
					QuotesMainLogic.getInstance().getQuotesByTids(getApplicationContext());
				} else {
					QuotesMainLogic.getInstance().getQuotesByGroup(getApplicationContext());
				}
				message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				curDataViewBean.setIsFirstLoad(false);
				curDataViewBean.setClock(InitData.getInstance(getApplicationContext()).getRefreshClock());
			}

			while (flag) {
				try {
					if (curDataViewBean.getClock() == 0) {
						intent = new Intent("com.bridaza.QuotesMainReceiver");
						intent.putExtra("flag", 1500);
						sendBroadcast(intent);

						if (Tools.isScreenLocked(getApplicationContext())) {
							// While dealing is 1, the group is refetched each time the clock
							// reaches zero; otherwise it is fetched only when no quotes are cached
							// yet.
							if (QuotesMainLogic.getInstance().getShowDataGroup().getQuotesDataViewBean(showPosition)
									.getDealing() == 1) {
								if (showPosition == 0) {
									QuotesMainLogic.getInstance().getQuotesByTids(getApplicationContext());
								} else {
									QuotesMainLogic.getInstance().getQuotesByGroup(getApplicationContext());
								}
								message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} else {
								if (QuotesMainLogic.getInstance().getShowDataGroup().getQuotesDataViewBean(showPosition)
										.getQuotesBeans().size() < 1) {
									if (showPosition == 0) {
										QuotesMainLogic.getInstance().getQuotesByTids(getApplicationContext());
									} else {
										QuotesMainLogic.getInstance().getQuotesByGroup(getApplicationContext());
									}
									message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}
							}
						}
						// The clock is re-armed whether or not a fetch happened, for example while
						// the keyguard shows.
						int clock = InitData.getInstance(getApplicationContext()).getRefreshClock();
						curDataViewBean.setClock(clock);
					} else {
						intent = new Intent("com.bridaza.QuotesMainReceiver");
						intent.putExtra("flag", 1500);
						sendBroadcast(intent);

						// An interrupt from onDestroy lands here as InterruptedException, and the
						// catch below ends the loop.
						sleep(1000l);

						curDataViewBean.setClock(curDataViewBean.getClock() - 1);
						// Checked right after the decrement so a stop request, from onUnbind too, ends
						// the loop before any further state changes.
						flag = flag && QuotesMainLogic.getInstance().isRunGetDataService();
						if (!flag) {
							break;
						}

						// A clock of 0 is handled in the branch above, so this is reached only
						// when the clock was already negative before the decrement, for example -1
						// becoming -2.
						if (curDataViewBean.getClock() < 0) {
							int currentShow = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();
							if (showPosition != currentShow) {
								flag = false;
								stopSelf();
							} else {
								int clock = InitData.getInstance(getApplicationContext()).getRefreshClock();
								curDataViewBean.setClock(clock);
							}
						}
					}
					// Checked on both branches, so a position change ends the worker within about
					// one pass.
					int currentShow = InitData.getInstance(getApplicationContext()).getDefaultMetalsShow();
					if (showPosition != currentShow) {
						flag = false;
						stopSelf();
					}
					if (InitData.DEBUG) {
						Log.v("COUNT", showPosition + "");
					}
					if (InitData.DEBUG) {
						Log.v("COUNT1111", InitData.getInstance(getApplicationContext()).getDefaultMetalsShow() + "");
					}
					if (InitData.DEBUG) {
						Log.v("CLOCK", curDataViewBean.getClock() + "");
					}
				} catch (Exception e) {
					flag = false;
					stopSelf();
				}
			}
			// Also stops the service when the loop ends through a cleared flag rather than through
			// a stop inside it.
			stopSelf();
		}
	}
}
