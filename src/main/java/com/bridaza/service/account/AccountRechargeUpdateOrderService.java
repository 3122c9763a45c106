/*
 * Asks AccountLogic to update the recharge order state on a worker thread. On success it sends a
 * broadcast with action com.bridaza.AccountRechargeReceiver and flag 1200. Start or bind launches
 * the thread only while myThread is null; the thread posts what 1 to its handler and stops the
 * service. On an exception only the stack trace is printed before the service stops, so no
 * broadcast goes out.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 更新单据状态
 *
 */
public class AccountRechargeUpdateOrderService extends Service{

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
		
		// This only drops the reference: a thread already running keeps going and still calls
		// stopSelf when it finishes.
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
				AccountLogic.getInstance().updateRechargeOrder(getBaseContext());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				AccountRechargeUpdateOrderService.this.stopSelf();
			}catch (Exception e) {
				e.printStackTrace();
				AccountRechargeUpdateOrderService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
				case 1:
					Intent intentReg = new Intent("com.bridaza.AccountRechargeReceiver");
					intentReg.putExtra("flag", 1200);
					sendBroadcast(intentReg);
					break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
