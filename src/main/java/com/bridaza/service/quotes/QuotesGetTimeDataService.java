package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridaza.data.InitData;
import com.bridaza.logic.QuotesChartLogic;
import com.bridaza.util.Tools;

/**
 * Runs a countdown on a worker thread while the time chart is current, broadcasting when the
 * shared clock reaches zero and stopping itself when the countdown ends.
 */
public class QuotesGetTimeDataService extends Service {
	
	/* 对象声明 */
	MyThread myThread;// 线程

	/**
	 * @Title: onCreate
	 * @Description: TODO(service create)
	 */
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * @Title: onStart
	 * @Description: TODO(service start)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// The null check keeps repeated starts from launching a second countdown thread over the
		// same shared clock.
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	/**
	 * @Title: onBind
	 * @Description: TODO(service bind)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	/**
	 * @Title: onUnbind
	 * @Description: TODO(thread unbind)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (myThread != null) {
			// Clearing the reference does not stop a running thread; the loop ends only when its
			// own flag turns false.
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * @Title: onDestroy
	 * @Description: TODO(thread onDestroy)
	 */
	public void onDestroy() {
		if (myThread != null) {
			myThread = null;
		}
		super.onDestroy();
	}
	
	/**
	 * @ClassName: MyThread
	 * @Description: TODO(thread class)
	 */
	public class MyThread extends Thread {
		/* 对象声明 */
		Intent intent;// Intent
		boolean flag = true;// 标志位
		Message message;// handler消息
		
		/**
		 * @Title: run
		 * @Description: TODO(thread run)
		 */
		public void run() {
			// Each pass either handles a clock of zero or waits one second and counts down, so one
			// tick is about one second.
			while (flag) {// 若线程标志位为true
				// Any value other than 1 ends the loop at once, so leaving the time chart stops
				// this service.
				if (QuotesChartLogic.getInstance().getCurrentRun() == 1) {// 当前时间线
					try {
						if (QuotesChartLogic.getInstance().getClock() == 0) {// 若时间到
							intent = new Intent("com.bridaza.QuotesChartReceiver");// 建立Intent
							intent.putExtra("flag", 100);// 添加消息
							// The flag 100 broadcast goes out on every expiry, whether or not new
							// data is fetched.
							sendBroadcast(intent);// 发送广播
							// 判断是否锁屏
							if (Tools.isScreenLocked(QuotesGetTimeDataService.this.getBaseContext())) {// 若锁屏
								// 获取数据
								QuotesChartLogic.getInstance().getTimeChartData(getApplicationContext());
								// The fetch above runs on this worker thread; the follow-up
								// broadcast goes through the handler instead.
								message = new Message();// 开始传递handler
								message.what = 1;// message为1
								handler.sendMessage(message);// 发送message
							}
							if (QuotesChartLogic.getInstance().isAutoRefresh()) {// 若自动刷新
								if (QuotesChartLogic.getInstance().getCurrentRun() == 1) {// 当前时间线
									// The clock is reset only if the time chart is still current,
									// so a switch made during the fetch does not restart the
									// count.
									QuotesChartLogic.getInstance().setClock(InitData.CLOCK);// 重置闹钟
								}
							}
							else {
								QuotesChartLogic.getInstance().setClock(0);// clock为0
								flag = false;// 线程标志位
								stopSelf();// 停止Service
							}
						}
						else {
							// Keeping the value from before the sleep lets the code see whether
							// anything else changed the clock during that second.
							int oldClock = QuotesChartLogic.getInstance().getClock();
							Thread.sleep(1000);
							// The clock counts down only when no one else changed it during the
							// sleep and the screen test passes. Otherwise the other branch runs.
							if ((QuotesChartLogic.getInstance().getClock() == oldClock) && (Tools.isScreenLocked(QuotesGetTimeDataService.this.getBaseContext()))) {// 时间未发生变化
								if (QuotesChartLogic.getInstance().getCurrentRun() == 1) {// 当前时间线
									QuotesChartLogic.getInstance().setClock(QuotesChartLogic.getInstance().getClock() - 1);// 递减计时
									flag = QuotesChartLogic.getInstance().isTimeChartServiceRun();// 判断Service的运行状态，更新标志位flag
									if ((!flag) || (!QuotesChartLogic.getInstance().isAutoRefresh())) {// 若Service已停止或不需要刷新
										QuotesChartLogic.getInstance().setClock(0);// clock为0
										flag = false;// 线程标志位
									}
								}
							}
							else {
								// A changed clock is tolerated once if the change-param flag is
								// set and the time chart is still current. The flag is cleared, so
								// a second unexplained change stops the service; a worker that is
								// no longer current stops and leaves the flag to the current one.
								if (QuotesChartLogic.getInstance().isChangeParam() && QuotesChartLogic.getInstance().getCurrentRun() == 1) {// 若变化参数标志位为"是"
									QuotesChartLogic.getInstance().setIsChangeParam(false);// 修改标志位
								}
								else {
									flag = false;// 程序标志位
									stopSelf();// stopSelf
								}
							}
						}
						// A negative clock is never counted down further; it ends the loop.
						if (QuotesChartLogic.getInstance().getClock() < 0) {
							flag = false;
							stopSelf();
						}
					}
					catch (Exception ex) {
						// Any failure in a pass, including an interrupted sleep, stops the service
						// instead of retrying.
						flag = false;// 程序标志位
						stopSelf();// stopSelf
					}
				}
				else {
					flag = false;// 程序标志位
					stopSelf();// stopSelf
				}
			}
			// Reached on every exit from the loop, so stopSelf may already have been called above.
			stopSelf();// 退出
		}
		
  	    /* handler消息 */
		final Handler handler = new Handler() {
			/*
			 * 消息处理
			 */
			public void handleMessage(Message msg) {
				// 添加1条日志
				Log.v("getmessage", "get");
				// The handler is built when MyThread is created in onStart or onBind, so its
				// messages are handled on that thread's looper.
				switch (msg.what) {
				case 1:
					// 发送1条广播
					Intent intent = new Intent("com.bridaza.QuotesChartReceiver");
					// The flag 1000 broadcast follows a data fetch, while flag 100 only signals
					// that the clock expired.
					intent.putExtra("flag", 1000);
					sendBroadcast(intent);// 发送广播
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
