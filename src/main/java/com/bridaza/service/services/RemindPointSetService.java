/*
 * Adds a reminder point on a worker thread and reports the finished call by broadcast. onStart or
 * onBind creates MyThread when the myThread field is null. Its Handler, built on the calling main
 * thread, receives message 0 from run and sends the flag-400 intent. The worker calls
 * RemindLogic.addPoint with the base context, queues that message, then calls stopSelf.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Adds a reminder point and broadcasts flag 400 on the shared
 * "com.bridaza.QuotesRemindDetailReceiver" action.
 */
public class RemindPointSetService extends Service {
	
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
				switch (msg.what) {
				case 0:
					Intent intent = new Intent("com.bridaza.QuotesRemindDetailReceiver");
					// On this shared action, flag 400 marks an add; the shown services use 100,
					// 200, 300 and 500 for their own outcomes.
					intent.putExtra("flag", 400);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
				RemindLogic.getInstance().addPoint(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// The service stops on success or failure. A failure sends the same broadcast.
				RemindPointSetService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				RemindPointSetService.this.stopSelf();
			}
		}
	}
}
