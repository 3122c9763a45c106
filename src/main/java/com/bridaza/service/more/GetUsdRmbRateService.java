/*
 * Runs QuotesMainLogic.getUsdRmbRateData, not a MoreLogic call, on a MyThread launched by onStart
 * or onBind. Message 0 makes the Handler broadcast com.bridaza.PriceConversionReceiver with flag
 * 100, and the worker stops the service.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.QuotesMainLogic;

public class GetUsdRmbRateService extends Service {

	MyThread myThread;
	public void onCreate(){
		super.onCreate();
	}
	public void onStart(Intent intent ,int startId){
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}
	public IBinder onBind(Intent arg0) {
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}
	public boolean onUnbind(Intent intent){
		if(myThread != null){
			myThread = null;
		}
		return super.onUnbind(intent);
	}
	public void onDestroy(){
		// Clearing the field does not interrupt the worker, which still posts its message and
		// calls stopSelf.
		if(myThread != null){
			myThread = null;
		}
		super.onDestroy();
	}
	public class MyThread extends Thread{
		public void run(){
			try {
				QuotesMainLogic.getInstance().getUsdRmbRateData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetUsdRmbRateService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetUsdRmbRateService.this.stopSelf();
			}
		}
		/**
		 * Constructed along with MyThread on the main thread, so it binds to the main Looper and
		 * handleMessage runs there.
		 */
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.PriceConversionReceiver");
						intent.putExtra("flag", 100);
						GetUsdRmbRateService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
