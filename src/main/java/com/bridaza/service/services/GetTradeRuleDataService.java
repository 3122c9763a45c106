/*
 * Fetches trade rule data through ServicesLogic on a background thread, then reports completion
 * with a broadcast. onStart and onBind share one guard: they create MyThread only if myThread is
 * null, so repeated starts of the same instance run the load once. The worker posts what 0 to its
 * Handler, which was created on the main thread when MyThread was constructed, and that handler
 * sends the intent. The worker then stops the service.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.ServicesLogic;

/**
 * Loads trade rule data and broadcasts flag 100 to "com.bridaza.tradeRuleRecevier". Receivers must
 * register that exact action string.
 */
public class GetTradeRuleDataService extends Service {
	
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
					Intent intent = new Intent("com.bridaza.tradeRuleRecevier");
					intent.putExtra("flag", 100);
					// The int extra keyed "flag" is 100 on both the success and the failure path,
					// because both paths post the same what value.
					sendBroadcast(intent);
					break;
				}
				super.handleMessage(msg);
			}
		};

		@Override
		public void run() {
			try {
					ServicesLogic.getInstance().getTradeRuleData(getBaseContext());
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					// The service stops whether or not the call threw. A failure sends the same
					// broadcast.
					GetTradeRuleDataService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				GetTradeRuleDataService.this.stopSelf();
			}
		}
	}
}
