/*
 * Re-submits locally stored intraday data to the server on a background thread, then broadcasts
 * the outcome and stops. Starting or binding the service creates and starts MyThread only when
 * none is held. The thread calls ServicesLogic.replyIntradyGuide and posts message 0 to its
 * Handler, on success and on exception alike. The Handler sends a broadcast with flag 200 and the
 * service stops itself. onUnbind and onDestroy only drop the reference, which does not halt a
 * thread that is already running.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.ServicesLogic;

/**
 * 将本地数据重新提交到服务器
 * 分线走势
 */
public class ReplyIntradyGuideService extends Service{
	
	MyThread myThread;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(myThread == null)
		{
			myThread = new MyThread();   //开启分线数据 
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		if(myThread == null)
		{
			myThread = new MyThread();   //开启分线数据 
			myThread.start();
		}
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		if(myThread != null)
		{
			myThread = null;
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		if(myThread != null)
		{
			myThread = null;
		}
		super.onDestroy();
	}
	
	
	public class MyThread extends Thread
	{

		/**
		 * This field is initialised when MyThread is constructed in onStart or onBind, which run
		 * on the main thread, so the Handler uses the main looper and the broadcast is sent from
		 * there rather than from the worker.
		 */
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case 0:
					{
						Intent intent = new Intent("com.bridaza.IntradyGuideDetailReceiver");
						intent.putExtra("flag", 200);
						sendBroadcast(intent);
					}
					break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		@Override
		public void run()
		{
			try
			{
				// 提交数据
				ServicesLogic.getInstance().replyIntradyGuide(getBaseContext());
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				stopSelf();
			}
			catch(Exception ex)
			{
				// 提交失败: the same broadcast goes out, so the listeners hear of it too
				handler.sendEmptyMessage(0);
				stopSelf();
			}
		}
	}
	
}
