/*
 * Runs MoreLogic.getBrandGoldData in the background. onStart or onBind starts one MyThread, which
 * makes the call and posts message 0. The Handler answers that by broadcasting
 * com.bridaza.BrandGoldRecevier with flag 100, and the worker then stops the service.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

/**
 * 内盘通过品牌来查品种
 */
public class GetBrandGoldDataService extends Service {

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
		// Nulling the field does not interrupt a thread that is still running; it only lets a
		// later start create a fresh one.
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
				MoreLogic.getInstance().getBrandGoldData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetBrandGoldDataService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetBrandGoldDataService.this.stopSelf();
			}
		}
		/**
		 * Created when MyThread is constructed, so it uses the Looper of the thread calling
		 * onStart or onBind, which is the main thread, and broadcasts from there.
		 */
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.BrandGoldRecevier");
						intent.putExtra("flag", 100);
						GetBrandGoldDataService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
