/*
 * Loads the product list for the mall home screen through MallLogic on a worker thread, then sends
 * a broadcast on com.bridaza.mallMainReceiver with flag 100. The first start or bind launches the
 * thread, which posts what 0 to its handler. It then stops the service whether the load returned
 * or threw. The ad service sends flag 500 to the same action, so the flag separates the two
 * refreshes.
 */
package com.bridaza.service.mall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MallLogic;

/**
 * 主页界面产品列表
 *
 */
public class MallProductListService extends Service{

	MyThread myThread;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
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
				MallLogic.getInstance().getMallProductList(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				MallProductListService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				MallProductListService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				// Only what 0 is handled, and the handler runs on the looper of the thread that
				// constructed MyThread.
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.mallMainReceiver");
						intentReg.putExtra("flag", 100);
						sendBroadcast(intentReg);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
