/*
 * Refreshes the mall advertisements through MallLogic on a worker thread, then sends flag 500 to
 * two receivers, com.bridaza.mallMainReceiver and com.bridaza.mallGetReceiver. The first start or
 * bind creates the thread. It posts what 0 to its handler and calls stopSelf whether the fetch
 * succeeded or threw. The handler belongs to the thread that constructed MyThread, so the
 * broadcasts are sent there, not from the worker.
 */
package com.bridaza.service.mall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MallLogic;

/**
 * 更新广告
 *
 */
public class MallAdService extends Service{

	MyThread myThread;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		// A repeated start while myThread is set does nothing beyond the superclass call.
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		if(myThread == null){
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		
		if(myThread != null)
			myThread = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		
		if(myThread != null)
			myThread = null;
		super.onDestroy();
	}
	
	public class MyThread extends Thread{

		@Override
		public void run() {
			try{
				MallLogic.getInstance().getMallAd(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				MallAdService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcasts, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				MallAdService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
				case 0:
					Intent intentReg = new Intent("com.bridaza.mallMainReceiver");
					intentReg.putExtra("flag", 500);
					sendBroadcast(intentReg);
					
					Intent intentGet = new Intent("com.bridaza.mallGetReceiver");
					intentGet.putExtra("flag", 500);
					sendBroadcast(intentGet);
					break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
