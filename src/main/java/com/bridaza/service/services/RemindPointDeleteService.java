/*
 * Deletes a reminder point on a background thread and notifies two reminder receivers by
 * broadcast. Starting or binding launches MyThread once while the myThread field is set. The
 * worker calls RemindLogic.deletePoint, posts message 0 to a main-thread Handler and stops the
 * service. That handler sends flag 300 to both the reminder-detail action and the reminder-list
 * action, on success and on failure alike.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

public class RemindPointDeleteService extends Service {
	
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
					intent.putExtra("flag", 300);
					sendBroadcast(intent);
					
					// A second intent with the same flag goes to QuotesRemindReceiver, so
					// listeners on either action are told that the delete call has finished.
					Intent intent2 = new Intent("com.bridaza.QuotesRemindReceiver");
					intent2.putExtra("flag", 300);
					sendBroadcast(intent2);
					
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
				RemindLogic.getInstance().deletePoint(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				RemindPointDeleteService.this.stopSelf();
			}catch (Exception e) {
				// A failed delete sends the same broadcasts.
				handler.sendEmptyMessage(0);
				RemindPointDeleteService.this.stopSelf();
			}
		}
	}
}
