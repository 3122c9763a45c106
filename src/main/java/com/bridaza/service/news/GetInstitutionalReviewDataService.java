/*
 * Runs NewsLogic.getInstitutionalReviewData once in MyThread and reports completion by
 * broadcasting com.bridaza.InstitutionalReviewReceiver with flag 100. The service stops itself
 * right after queuing that broadcast. Each start or bind that finds no thread held therefore
 * triggers a single fetch-and-broadcast cycle.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;

/**
 * 服务：机构点评
 */
public class GetInstitutionalReviewDataService extends Service
{
	/**
	 * After onUnbind or onDestroy sets this to null, a new onStart or onBind creates a fresh
	 * thread even if the old one is still fetching.
	 */
	MyThread myThread = null;
	
	public GetInstitutionalReviewDataService()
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
				NewsLogic.getInstance().getInstitutionalReviewData(GetInstitutionalReviewDataService.this.getBaseContext());

				Message message = new Message();

				message.what = 0;
				handler.sendMessage(message);

				GetInstitutionalReviewDataService.this.stopSelf();
			}
			catch (Exception e)
			{
				// A failed fetch sends the same broadcast, so the listeners hear of it too.
				handler.sendEmptyMessage(0);
				GetInstitutionalReviewDataService.this.stopSelf();
			}
		}

		/**
		 * 处理服务返回数据
		 */
		final Handler handler = new Handler()
		{
			// Only what 0 is acted on; any other code falls through to the default branch and then
			// to the base Handler.
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						
						Intent intentNews = new Intent("com.bridaza.InstitutionalReviewReceiver");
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
