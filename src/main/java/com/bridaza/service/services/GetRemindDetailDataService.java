/*
 * Loads reminder detail data on a worker thread and notifies listeners through a broadcast. The
 * lifecycle callbacks create and start MyThread only when the myThread field is null, and clear
 * the field on unbind or destroy. The worker calls RemindLogic.getRemindDetailData, then hands
 * message 0 to a Handler bound to the main thread's Looper, which sends the flag-100 intent. The
 * sendBroadcast call there resolves to the enclosing service.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Loads reminder detail data and broadcasts flag 100 to "com.bridaza.QuotesRemindDetailReceiver".
 * Other services share that action with flags 200 to 500.
 */
public class GetRemindDetailDataService extends Service {
	
	MyThread myThread;

	@Override
	public void onCreate() {
		super.onCreate();
	}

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
		// Clearing the field does not interrupt a worker that is still running. It only lets a
		// later onStart or onBind start another one.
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
					Intent intent = new Intent("com.bridaza.QuotesRemindDetailReceiver");
					intent.putExtra("flag", 100);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
				RemindLogic.getInstance().getRemindDetailData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// Reaching this line means the load returned normally. Exceptions send the same
				// broadcast and stop the service too.
				GetRemindDetailDataService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				GetRemindDetailDataService.this.stopSelf();
			}
		}
	}
}
