/*
 * Runs MoreLogic.getEtfData on one worker thread started by onStart or onBind. On success the
 * Handler broadcasts com.bridaza.EtfReceiver with flag 100 and the service stops itself. If the
 * call throws, the worker only calls stopSelf, so no broadcast is sent and listeners receive no
 * signal.
 */
package com.bridaza.service.more;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MoreLogic;

public class GetEtfAgDataService extends Service {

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
		// The null return gives binders no interface to call; binding serves only to start the
		// fetch.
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
				// getEtfData loads the silver list together with the gold one; flag 100 on
				// EtfReceiver announces it, as GetEtfAuDataService does.
				MoreLogic.getInstance().getEtfData(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				GetEtfAgDataService.this.stopSelf();
			} catch (Exception e) {
				GetEtfAgDataService.this.stopSelf();
			}
		}
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
					case 0:
						//请求成功
						Intent intent = new Intent("com.bridaza.EtfReceiver");
						// Because this action and flag match GetEtfAuDataService, a receiver
						// cannot tell which of the two sent the intent.
						intent.putExtra("flag", 100);
						GetEtfAgDataService.this.sendBroadcast(intent);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
