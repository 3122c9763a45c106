package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Runs RemindLogic.setRemindFloat and then broadcasts flag 200 on the shared
 * "com.bridaza.QuotesRemindDetailReceiver" action. Receivers tell this outcome apart by the flag
 * value.
 */
public class RemindFloatService extends Service {
	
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

		/**
		 * Created with the creating thread's looper, so the broadcast is sent on that thread once
		 * message 0 arrives.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Intent intent = new Intent("com.bridaza.QuotesRemindDetailReceiver");
					// 200 marks the float-remind result. The detail load uses 100, point delete
					// 300, point set 400 and switch 500.
					intent.putExtra("flag", 200);
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
				RemindLogic.getInstance().setRemindFloat(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// The service stops after the message is queued. A thrown call sends the same
				// broadcast and stops it too.
				RemindFloatService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				RemindFloatService.this.stopSelf();
			}
		}
	}
}
