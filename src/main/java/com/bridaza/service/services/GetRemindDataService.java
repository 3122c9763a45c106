/*
 * Fetches reminder data off the main thread and announces the result by broadcast. Starting or
 * binding the service launches at most one MyThread while the field holds it. That thread calls
 * RemindLogic.getRemindData with the base context, posts what 0 to a Handler created on the main
 * thread, and calls stopSelf. The Handler turns message 0 into the flag-100 broadcast, so
 * receivers hear of it after the load has returned or thrown.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Loads reminder data through RemindLogic and broadcasts flag 100 to
 * "com.bridaza.QuotesRemindReceiver" when the load returns or throws.
 */
public class GetRemindDataService extends Service {
	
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
		// Returning null gives binding clients no interface to call, so binding here serves only
		// to start the worker thread if none is recorded.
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
					Intent intent = new Intent("com.bridaza.QuotesRemindReceiver");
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
				RemindLogic.getInstance().getRemindData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// The service stops on success and on any Exception, which sends the same broadcast.
				GetRemindDataService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				GetRemindDataService.this.stopSelf();
			}
		}
	}
}
