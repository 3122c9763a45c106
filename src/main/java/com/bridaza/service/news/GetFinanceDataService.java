/*
 * Fetches data once through NewsLogic.getFinanceData on a worker thread, then broadcasts
 * com.bridaza.NewsFinanceCalendarReceiver with flag 100 and stops the service. Start and bind
 * share the same guard on myThread, so whichever comes first launches the only fetch.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：财经日历
 */
public class GetFinanceDataService extends Service
{
	MyThread myThread = null;
	
	public GetFinanceDataService()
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
		// Returns no binder. A bind still starts the fetch if myThread is null.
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
				NewsLogic.getInstance().getFinanceData(GetFinanceDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				// The Handler processes this on the thread it was built on, not on this worker, so
				// the broadcast is sent from there.
				handler.sendMessage(message);

				GetFinanceDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failed fetch sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetFinanceDataService.this.stopSelf();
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
						
						Intent intentFinance = new Intent("com.bridaza.NewsFinanceCalendarReceiver");
						// Receivers get only this flag; the fetched data is not put in the intent.
						intentFinance.putExtra("flag", 100);
						sendBroadcast(intentFinance);
						break;
					
					default:
						break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
}
