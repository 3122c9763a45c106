/*
 * Fetches the contact information for a mall application through MallLogic on a worker thread,
 * then sends a broadcast on com.bridaza.mallSubmitInfoReceiver with flag 200. The thread is
 * created on the first start or bind. It posts what 0 to its handler and stops the service,
 * whether the fetch returned or threw.
 */
package com.bridaza.service.mall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MallLogic;

/**
 * 获取申请的联系方式
 *
 */
public class MallProductContactInfoService extends Service{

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
				MallLogic.getInstance().getContactInfo(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				MallProductContactInfoService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				MallProductContactInfoService.this.stopSelf();
			}			
		}
		
		/**
		 * The handler is built during MyThread construction in onStart or onBind, so handleMessage
		 * runs on that caller's looper. MallProductOrderService uses the same receiver action with
		 * flag 100, so the flag tells the two results apart.
		 */
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.mallSubmitInfoReceiver");
						intentReg.putExtra("flag", 200);
						sendBroadcast(intentReg);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
