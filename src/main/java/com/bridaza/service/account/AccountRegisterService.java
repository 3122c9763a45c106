/*
 * Submits a registration through AccountLogic on a worker thread and reports the outcome with a
 * broadcast on action com.bridaza.AccountRegisterReceiver. The message code is whatever
 * getDefaultRegisterMode returns after the call: 0 maps to flag 20, 1 maps to flag 30, and any
 * other value sends nothing. The service stops itself right after posting the message, on both the
 * success and the failure path.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 申请注册
 *
 */
public class AccountRegisterService extends Service{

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
				AccountLogic.getInstance().register(getBaseContext());
				Message msg = new Message();
				msg = new Message();
				msg.what = AccountLogic.getInstance().getDefaultRegisterMode();				
				handler.sendMessage(msg);
				AccountRegisterService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(AccountLogic.getInstance().getDefaultRegisterMode());
				AccountRegisterService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				// The handler is created in MyThread's field initializer during onStart or onBind,
				// so these broadcasts run on that caller's looper rather than on the worker
				// thread.
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.AccountRegisterReceiver");
						intentReg.putExtra("flag", 20);
						sendBroadcast(intentReg);
						break;
					case 1:
						Intent intentDes = new Intent("com.bridaza.AccountRegisterReceiver");
						intentDes.putExtra("flag", 30);
						sendBroadcast(intentDes);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
