/*
 * Polls in a background thread while QuotesMainLogic reports its index-data service as running.
 * About once a minute, when Tools.isScreenLocked returns true, it calls
 * NewsLogic.getAnnouncementCount and broadcasts com.bridaza.QuotesMainReceiver with flag 20. The
 * thread posts to a Handler built on the thread that constructs MyThread, and that Handler sends
 * the broadcast. The service stops itself when the loop ends or throws.
 */
package com.bridaza.service.news;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.NewsLogic;
import com.bridaza.logic.QuotesMainLogic;
import com.bridaza.util.Tools;

/**
 * 财经日历的待公布数据
 */
public class GetAnnouncementCountService extends Service
{
	/**
	 * Set by the first onStart or onBind. Clearing it later does not stop a running thread; it
	 * only lets the next start create another.
	 */
	MyThread myThread = null;
	public GetAnnouncementCountService()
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
				//单次循环计时
				int countdown = 0;
				//定时器标记，1秒间隔
				final int SECOND = 1000;
				//计时器循环开关
				boolean bReload = true;
				
				while(bReload)
				{
					try
					{
						// Read on every pass, so a pass that sees false still runs its branch
						// before the loop exits.
						bReload = QuotesMainLogic.getInstance().isRunIndexDataService();
						
						// Trace: countdown starts at 0, so the first pass fetches and sets it to
						// 60. The next 60 passes each sleep one second, counting down to 0, and
						// the pass after that fetches again.
						if(countdown == 0)
						{
							//屏幕锁定
							if(Tools.isScreenLocked(GetAnnouncementCountService.this.getApplicationContext()))
							{
								//加载数据并通知前端
								NewsLogic.getInstance().getAnnouncementCount(GetAnnouncementCountService.this.getBaseContext());
								Message message = new Message();

								message.what = 0;
								handler.sendMessage(message);
							}

							//重置为60秒
							countdown = 60;
						}
						else
						{
							sleep(SECOND);
							
							countdown--;
							if(countdown < 0)
							{
								countdown = 60;
							}
						}
					}
					catch(Exception e)
					{
						bReload = false;
						GetAnnouncementCountService.this.stopSelf();
					}
				}

				GetAnnouncementCountService.this.stopSelf();
			}
			catch (Exception e)
			{
				GetAnnouncementCountService.this.stopSelf();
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
					//底部待公布信息数据
					case 0:
						
						Intent intentIndexData = new Intent("com.bridaza.QuotesMainReceiver");
						intentIndexData.putExtra("flag", 20);
						sendBroadcast(intentIndexData);
						break;
					
					default:
						break;
				}
				
				super.handleMessage(msg);
			}
		};
	}
}
