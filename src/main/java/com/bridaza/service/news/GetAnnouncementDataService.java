/*
 * Fetches announcement data once on a worker thread and then tells listeners. The first onStart or
 * onBind starts MyThread, which calls NewsLogic.getAnnouncementData with the base context, posts
 * message 0 to its Handler and stops the service. The Handler runs on the thread that built
 * MyThread, which is the main thread for these lifecycle calls, and sends action
 * com.bridaza.NewsAnnouncementReceiver with flag 100.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：待公布数据
 */
public class GetAnnouncementDataService extends Service
{
	/**
	 * Held only so that a repeated start does not launch a second fetch. onUnbind and onDestroy
	 * clear it without stopping a thread already running.
	 */
	MyThread myThread = null;
	
	public GetAnnouncementDataService()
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
		// No binder is returned; binding only serves to start the fetch.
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
				NewsLogic.getInstance().getAnnouncementData(GetAnnouncementDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				handler.sendMessage(message);

				GetAnnouncementDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failure sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetAnnouncementDataService.this.stopSelf();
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
						
						Intent intentNewsAnnouncement = new Intent("com.bridaza.NewsAnnouncementReceiver");
						intentNewsAnnouncement.putExtra("flag", 100);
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
