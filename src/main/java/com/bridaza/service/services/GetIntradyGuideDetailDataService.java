package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.ServicesLogic;

/**
 * Same pattern as the intraday guide service, but loads the detail data and broadcasts flag 100 to
 * "com.bridaza.IntradyGuideDetailReceiver".
 */
public class GetIntradyGuideDetailDataService extends Service {

	MyThread myThread;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A start or bind only launches the worker while the field is null, and only onUnbind or
		// onDestroy clear it.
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
		 * This Handler is built on the thread that creates MyThread, not on the worker, so
		 * handleMessage runs on that thread's looper.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Intent intent = new Intent(
							"com.bridaza.IntradyGuideDetailReceiver");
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
				ServicesLogic.getInstance().getIntradyGuideDetailData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// The load is synchronous, so by this point the data call has returned. A thrown
				// exception sends the same broadcast.
				GetIntradyGuideDetailDataService.this.stopSelf();
			} catch (Exception e) {
				handler.sendEmptyMessage(0);
				GetIntradyGuideDetailDataService.this.stopSelf();
			}
		}
	}
}
