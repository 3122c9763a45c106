/*
 * Makes one call to getPremiumPercent on a worker thread. Afterwards, success or failure, it posts
 * flag 200 to com.metlas.PremiumReceiver through a handler on the main thread and calls stopSelf.
 * onUnbind and onDestroy only drop the reference, so a fetch that is running still completes and
 * broadcasts.
 */
package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.QuotesChartLogic;

public class QuotesGetPremiumPriceService extends Service {

	/**
	 * Non-null while a fetch has been started through this instance, so repeated onStart or onBind
	 * calls do not start a second fetch.
	 */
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
		Intent intent;
		boolean flag = true;
		Message message;

		/**
		 * Created while MyThread is constructed on the main thread, so the broadcast is sent from
		 * that thread.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent intent = new Intent("com.metlas.PremiumReceiver");
					intent.putExtra("flag", 200);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			try {
				QuotesChartLogic.getInstance().getPremiumPercent(getBaseContext());
				message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				// stopSelf with no start id stops the service even when more start requests
				// arrived during the fetch.
				stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(1);
				stopSelf();
			}
		}
	}
}
