package com.bridaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.LoadLogic;

/**
 * Runs LoadLogic init once on a background thread. When it ends, with or without success, it
 * broadcasts flag 4 on com.bridaza.BaseReceiver.
 */
public class LoadInitService extends Service {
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

		/**
		 * The thread object is built in onStart or onBind, so this handler binds to the main
		 * looper and the broadcast is sent from the main thread.
		 */
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent("com.bridaza.BaseReceiver");
				switch (msg.what) {
				case 0:
					// 初始化成功
					intent.putExtra("flag", 4);
					sendBroadcast(intent);
					break;
				}

				super.handleMessage(msg);
			}
		};

		public void run() {

			try {

				LoadLogic.getInstance().init(getBaseContext());

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				stopSelf();
			}
		}
	};

}
