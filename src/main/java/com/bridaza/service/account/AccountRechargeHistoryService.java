/*
 * Fetches the recharge history through AccountLogic on a worker thread and then sends a broadcast
 * with action com.bridaza.AccountRechargeHistoryReceiver and flag 100. The first start or bind
 * creates and starts the thread. The thread posts what 0 to its handler and then calls stopSelf.
 * Success and failure both end in the same broadcast, so receivers learn only that the request
 * ended.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 请求个人中心充值历史
 *
 */
public class AccountRechargeHistoryService extends Service{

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
				AccountLogic.getInstance().getRechargeHistoryData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				AccountRechargeHistoryService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				AccountRechargeHistoryService.this.stopSelf();
			}			
		}
		
		/**
		 * MyThread's field initializer creates this handler, and that initializer runs inside the
		 * constructor called from onStart or onBind. The handler therefore attaches to that
		 * caller's looper, and the broadcast is sent from there rather than from the worker.
		 */
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.AccountRechargeHistoryReceiver");
						intentReg.putExtra("flag", 100);
						sendBroadcast(intentReg);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
