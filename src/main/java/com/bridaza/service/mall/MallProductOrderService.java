/*
 * Submits a mall order application through MallLogic on a worker thread and then sends a broadcast
 * on com.bridaza.mallSubmitInfoReceiver with flag 100. Starting or binding launches the thread
 * only while myThread is null. The thread posts what 0 to its handler and calls stopSelf on both
 * the success and the exception path. The contact-info service uses the same action with flag 200.
 */
package com.bridaza.service.mall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MallLogic;

/**
 * 提交订单申请
 *
 */
public class MallProductOrderService extends Service{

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
				MallLogic.getInstance().requestMallOrder(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				MallProductOrderService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				MallProductOrderService.this.stopSelf();
			}			
		}
		
		/**
		 * MyThread's field initializer creates this handler, so it belongs to the thread that ran
		 * onStart or onBind, and the broadcast is sent from there.
		 */
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.mallSubmitInfoReceiver");
						intentReg.putExtra("flag", 100);
						sendBroadcast(intentReg);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
