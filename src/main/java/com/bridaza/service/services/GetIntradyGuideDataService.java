package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.ServicesLogic;

/**
 * Starts a worker thread that loads intraday guide data and broadcasts a flag of 100 to
 * "com.bridaza.IntradyGuideReceiver" when done. The service stops itself whether the load succeeds
 * or throws.
 */
public class GetIntradyGuideDataService extends Service {
	
	MyThread myThread;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The null check means one worker per service instance, so repeated starts while it runs
		// don't start a second load.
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
		 * Created while the worker is being constructed, so it binds to the starting thread's
		 * looper and the broadcast is posted there.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Intent intent = new Intent("com.bridaza.IntradyGuideReceiver");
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
				ServicesLogic.getInstance().getIntradyGuideData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				// The service stops on either path, and a failed load sends the same broadcast.
				GetIntradyGuideDataService.this.stopSelf();
			}catch (Exception e) {
				handler.sendEmptyMessage(0);
				GetIntradyGuideDataService.this.stopSelf();
			}
		}
	}
}
