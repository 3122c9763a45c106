/*
 * Saves push information through PushHandlerLogic on a background thread and then stops the
 * service, without reporting any result. Starting or binding creates one MyThread while the
 * myThread field is null. The worker calls savePushInfo with the base context, queues message 0
 * and calls stopSelf. An exception skips the message and only stops the service.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.PushHandlerLogic;

public class RemindInfoSaveService extends Service {
	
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
		 * handleMessage has an empty body, so the message queued by run has no broadcast or other
		 * effect.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		@Override
		public void run() {
			try {
                    PushHandlerLogic.getInstance().savePushInfo(getBaseContext());
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    RemindInfoSaveService.this.stopSelf();
			}catch (Exception e) {
                RemindInfoSaveService.this.stopSelf();
			}
		}
	}
}
