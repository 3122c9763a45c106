/*
 * Toggles the floating reminder on a background thread and then broadcasts the outcome. onStart
 * and onBind start MyThread only while the myThread field is null, and onUnbind and onDestroy
 * clear it. The worker calls RemindLogic.switchFloatRemind, queues message 0 to a Handler created
 * on the main thread, and stops the service. handleMessage then sends the flag-500 intent from the
 * main thread.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Toggles the floating reminder and broadcasts flag 500 on the shared
 * "com.bridaza.QuotesRemindDetailReceiver" action.
 */
public class RemindSwitchService extends Service {
	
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
				// Only what 0 is handled, and run posts that value on both paths, so the success
				// and failure paths reach the same broadcast.
				switch (msg.what) {
				case 0:
					Intent intent = new Intent("com.bridaza.QuotesRemindDetailReceiver");
					intent.putExtra("flag", 500);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
					RemindLogic.getInstance().switchFloatRemind(getBaseContext());
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					// The service stops on both paths. An exception sends the same broadcast.
					RemindSwitchService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				RemindSwitchService.this.stopSelf();
			}
		}
	}
}
