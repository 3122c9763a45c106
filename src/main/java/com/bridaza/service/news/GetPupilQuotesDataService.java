/*
 * Loads data once through NewsLogic.getPupilQuotesData on MyThread and then broadcasts
 * com.bridaza.PupilQuotesDataReceiver with flag 100. Lifecycle methods only create and drop the
 * thread reference; the work and the stopSelf call all happen inside run. The broadcast is sent by
 * the Handler on the thread that constructed MyThread.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：学习行情
 */
public class GetPupilQuotesDataService extends Service
{
	/**
	 * Non-null from the first start or bind until unbind or destroy, which keeps repeated onStart
	 * calls from launching more fetches.
	 */
	MyThread myThread = null;

	public GetPupilQuotesDataService()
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
				NewsLogic.getInstance().getPupilQuotesData(GetPupilQuotesDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				handler.sendMessage(message);

				// Stops the service after message 0 is queued, so the service lasts for one fetch.
				GetPupilQuotesDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failed fetch sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetPupilQuotesDataService.this.stopSelf();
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

						Intent intentNews = new Intent("com.bridaza.PupilQuotesDataReceiver");
						intentNews.putExtra("flag", 100);
						sendBroadcast(intentNews);
						break;

					default:
						break;
				}

				super.handleMessage(msg);
			}
		};
	}
}
