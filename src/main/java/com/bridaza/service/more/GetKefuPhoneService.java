/*
 * Runs MoreLogic.getKefuPhone off the main thread. onStart or onBind starts a single MyThread
 * whose completion, or failure, posts message 0, so the Handler broadcasts
 * com.bridaza.ContactUsReceiver with flag 100. The worker then stops the service.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

/**
 * 获取客服的联系方式
 */
public class GetKefuPhoneService extends Service {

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
		// Dropping the reference does not stop the thread, which still runs to its stopSelf.
		if(myThread != null){
			myThread = null;
		}
		return super.onUnbind(intent);
	}
	public void onDestroy(){
		if(myThread != null){
			myThread = null;
		}
		super.onDestroy();
	}
	public class MyThread extends Thread{
		public void run(){
			try {
				MoreLogic.getInstance().getKefuPhone(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetKefuPhoneService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetKefuPhoneService.this.stopSelf();
			}
		}
		/**
		 * The Handler is made on the thread constructing MyThread, the main thread, so
		 * handleMessage and the broadcast run there rather than on the worker.
		 */
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.ContactUsReceiver");
						intent.putExtra("flag", 100);
						GetKefuPhoneService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
