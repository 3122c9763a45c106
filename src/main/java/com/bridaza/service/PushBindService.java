/*
 * Runs PushHandlerLogic.pushPhoneBind once on a background thread and stops itself when the call
 * returns or throws. The thread is created on the first onStart or onBind while mThread is null.
 * Later starts launch nothing until unbind or destroy drops the reference.
 */
package com.bridaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.PushHandlerLogic;

public class PushBindService extends Service {

	private LoadInitThread mThread;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {

		if (mThread == null) {
			mThread = new LoadInitThread();
			mThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (mThread == null) {
			mThread = new LoadInitThread();
			mThread.start();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (mThread != null) {
			mThread = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (mThread != null) {
			mThread = null;
		}
		super.onDestroy();

	}

	public class LoadInitThread extends Thread {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

		public void run() {

			try {

				PushHandlerLogic.getInstance().pushPhoneBind(getBaseContext());
				// stopSelf is called in both paths, so a failed bind still ends the service. The
				// exception itself is discarded.
				stopSelf();
			} catch (Exception e) {
				stopSelf();
			}
		}
	};

}
