/*
 * Requests a verification code through AccountLogic on a worker thread and then notifies two
 * receivers. Action com.bridaza.AccountRegisterReceiver gets flag 10 and
 * com.bridaza.AccountMainReceiver gets flag 50. Starting or binding launches the thread once;
 * after the call, or after an exception, it posts what 1 to its handler and stops the service.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 申请验证码
 *
 */
public class AccountSendVerificationService extends Service{

	/**
	 * This is non-null from the first onStart or onBind until onUnbind or onDestroy clears it;
	 * clearing it does not stop a thread that is already running.
	 */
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
				AccountLogic.getInstance().sendVerification(getBaseContext());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				AccountSendVerificationService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcasts, so the listeners hear of it too.
				handler.sendEmptyMessage(1);
				AccountSendVerificationService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
					// Only what 1 is handled, and both intents go out in this order for every
					// finished request.
					case 1:
						Intent intentReg = new Intent("com.bridaza.AccountRegisterReceiver");
						intentReg.putExtra("flag", 10);
						sendBroadcast(intentReg);
						Intent intentFrag = new Intent("com.bridaza.AccountMainReceiver");
						intentFrag.putExtra("flag", 50);
						sendBroadcast(intentFrag);
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
