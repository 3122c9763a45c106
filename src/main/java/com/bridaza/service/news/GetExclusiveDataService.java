/*
 * Loads data through NewsLogic.getTacticsData on a background thread, then broadcasts
 * com.bridaza.ExclusivePolicyReceiver with flag 100 and stops itself. The worker thread does the
 * blocking fetch. The Handler it owns was built on the thread that constructed MyThread, and it
 * sends the broadcast from there.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：独家策略
 */
public class GetExclusiveDataService extends Service
{
	/**
	 * Set on the first start or bind and cleared on unbind or destroy; clearing it does not
	 * interrupt the thread.
	 */
	MyThread myThread = null;
	
	public GetExclusiveDataService()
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
				NewsLogic.getInstance().getTacticsData(GetExclusiveDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				handler.sendMessage(message);

				// Called right after message 0 is queued, so the service asks to stop once the
				// fetch is done instead of staying alive.
				GetExclusiveDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failed fetch sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetExclusiveDataService.this.stopSelf();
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
						// 100 is this service's code on the shared action; daily express uses 300
						// and depth analysis uses 200.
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
