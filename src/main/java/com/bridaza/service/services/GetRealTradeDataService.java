/*
 * Runs the real-trade load once per service instance on a background thread and reports back by
 * broadcast. onStart or onBind creates MyThread, whose Handler is built on the calling main
 * thread. run calls ServicesLogic, queues message 0 to that Handler and stops the service, and
 * handleMessage then sends the flag-100 intent from the main thread. The myThread field is the
 * only shared state: non-null means a worker has already been started.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.ServicesLogic;

/**
 * Loads real trade data on a worker thread, then broadcasts flag 100 to
 * "com.bridaza.RealTradeReceiver".
 */
public class GetRealTradeDataService extends Service {

	MyThread myThread;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A second start while myThread is set starts no new worker, and the field stays set until
		// onUnbind or onDestroy clears it.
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
					Intent intent = new Intent("com.bridaza.RealTradeReceiver");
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
				ServicesLogic.getInstance().getRealTradeData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetRealTradeDataService.this.stopSelf();

			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetRealTradeDataService.this.stopSelf();
			}
		}
	}
}
