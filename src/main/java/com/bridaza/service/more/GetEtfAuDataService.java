/*
 * Runs MoreLogic.getEtfData on a background MyThread launched by onStart or onBind. Message 0 then
 * makes the Handler broadcast com.bridaza.EtfReceiver with flag 100 on the main thread, and the
 * worker stops the service.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

/**
 * 美国黄金ETF持仓
 */
public class GetEtfAuDataService extends Service {

	MyThread myThread;
	public void onCreate(){
		super.onCreate();
	}
	/**
	 * Only the first start while the field is null launches the worker; later starts reach just
	 * super.onStart.
	 */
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
		if(myThread != null){
			myThread = null;
		}
		return super.onUnbind(intent);
	}
	public void onDestroy(){
		// Clearing the field leaves any running thread to finish, so its stopSelf and posted
		// message still happen.
		if(myThread != null){
			myThread = null;
		}
		super.onDestroy();
	}
	public class MyThread extends Thread{
		public void run(){
			try {
				// GetEtfAgDataService makes this same call, but only this service also broadcasts
				// when the call throws.
				MoreLogic.getInstance().getEtfData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetEtfAuDataService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetEtfAuDataService.this.stopSelf();
			}
		}
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.EtfReceiver");
						intent.putExtra("flag", 100);
						GetEtfAuDataService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
