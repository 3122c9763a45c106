/*
 * Runs MoreLogic.getTdChargesData on one worker thread started by onStart or onBind. The worker
 * then has the Handler broadcast com.bridaza.TdChargesReceiver with flag 100. Both the normal path
 * and the catch path end in stopSelf.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

/**
 * 内盘交易手续费
 */
public class GetTdChargesDataService extends Service {

	MyThread myThread;
	public void onCreate(){
		super.onCreate();
	}
	public void onStart(Intent intent ,int startId){
		// A start that arrives while the field holds a thread only reaches super.onStart, so no
		// second fetch begins.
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
		if(myThread != null){
			myThread = null;
		}
		super.onDestroy();
	}
	public class MyThread extends Thread{
		public void run(){
			try {
				MoreLogic.getInstance().getTdChargesData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetTdChargesDataService.this.stopSelf();
			} catch (Exception e) {
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetTdChargesDataService.this.stopSelf();
			}
		}
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					// Message 0 is the only case; any other what value would skip the broadcast
					// and reach only super.handleMessage.
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.TdChargesReceiver");
						intent.putExtra("flag", 100);
						GetTdChargesDataService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
