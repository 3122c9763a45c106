/*
 * Loads data once in the background. The first start or bind launches MyThread, which calls
 * NewsLogic.getDailyExpressData, posts message 0 and stops the service; the Handler then
 * broadcasts com.bridaza.ExclusivePolicyReceiver. The depth-analysis and exclusive services in
 * this package send the same action, so the flag shows which data is ready.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：早/晚报
 */
public class GetDailyExpressDataService extends Service
{
	/**
	 * While this is set, later onStart or onBind calls start no second thread.
	 */
	MyThread myThread = null;
	
	public GetDailyExpressDataService()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		if (myThread == null)
		{
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		if (myThread == null)
		{
			myThread = new MyThread();
			myThread.start();
		}
		// Binding returns no interface and only starts the fetch.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		if (myThread != null)
		{
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy()
	{
		if (myThread != null)
		{
			myThread = null;
		}
		super.onDestroy();
	}

	/**
	 * 后台线程
	 *
	 */
	public class MyThread extends Thread
	{
		
		public void run()
		{
			try
			{
				NewsLogic.getInstance().getDailyExpressData(GetDailyExpressDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				handler.sendMessage(message);

				GetDailyExpressDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failed fetch sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetDailyExpressDataService.this.stopSelf();
			}
		}

		/**
		 * 处理服务返回数据
		 */
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						
						Intent intentNewsAnnouncement = new Intent("com.bridaza.ExclusivePolicyReceiver");
						// 300 marks daily express data on this shared action; the exclusive and
						// depth-analysis services send 100 and 200.
						intentNewsAnnouncement.putExtra("flag", 300);
						sendBroadcast(intentNewsAnnouncement);
						break;
					
					default:
						break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
}
