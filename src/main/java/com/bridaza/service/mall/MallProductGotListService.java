/*
 * Loads the list of mall orders already applied for through MallLogic on a worker thread. It then
 * sends flag 100 to both com.bridaza.mallGetReceiver and com.bridaza.mallProductReceiver. Starting
 * or binding launches the thread once; it posts what 0 to its handler and calls stopSelf after the
 * load returns or throws. The cancel service sends flag 200 to the same two actions, so receivers
 * tell a list refresh from a cancel by the flag.
 */
package com.bridaza.service.mall;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.MallLogic;

/**
 * 获取已申请的订单记录
 *
 */
public class MallProductGotListService extends Service{

	/**
	 * This is set on the first start or bind; onUnbind and onDestroy only drop the reference.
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
				MallLogic.getInstance().getMallOrder(getBaseContext());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				MallProductGotListService.this.stopSelf();
			}catch (Exception e) {
				// A failure sends the same broadcasts, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				MallProductGotListService.this.stopSelf();
			}			
		}
		
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
			
				switch(msg.what){
				
					case 0:
						Intent intentReg = new Intent("com.bridaza.mallGetReceiver");
						intentReg.putExtra("flag", 100);
						sendBroadcast(intentReg);
						
						Intent intentProduct = new Intent("com.bridaza.mallProductReceiver");
						intentProduct.putExtra("flag", 100);
						sendBroadcast(intentProduct);
						
						break;
				}
				super.handleMessage(msg);
			}			
		};		
	}
}
