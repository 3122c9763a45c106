package com.bridaza.service.remind;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Fetches quote data for reminders once on a worker thread, broadcasts the result, and stops
 * itself.
 */
public class GetQuotesService extends Service {

	/* 对象声明 */
	MyThread myThread;// 线程

	/**
	 * @Title: onCreate
	 * @Description: TODO(service create)
	 */
	public void onCreate() {
		// 继承onCreate()方法
		super.onCreate();
	}

	/**
	 * @Title: onStart
	 * @Description: TODO(service start)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// The null check allows only one fetch thread per service instance.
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
		// 判断线程是否为空
		if (myThread != null) {
			// 释放线程
			myThread = null;
		}

		return super.onUnbind(intent);
	}

	/**
	 * @Title: onDestroy
	 * @Description: TODO(thread onDestroy)
	 */
	public void onDestroy() {
		// 判断线程是否为空
		if (myThread != null) {
			// 释放线程
			myThread = null;
		}
		// 继承onDestory()方法
		super.onDestroy();
	}

	/**
	 * @ClassName: MyThread
	 * @Description: TODO(thread class)
	 */
	public class MyThread extends Thread {
		/**
		 * @Title: run
		 * @Description: TODO(thread run)
		 */
		public void run() {
			// A failed fetch sends the same broadcast and stops the service too.
			try {
				// 获取报价
				RemindLogic.getInstance().getQuotesData(getBaseContext());
				// 消息线程
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);

				// stopSelf is called right after the message is queued. The broadcast is sent
				// later, when the handler runs.
				stopSelf();// 停止Service
			}
			catch (Exception ex) {
				handler.sendEmptyMessage(0);
				stopSelf();
			}
		}

		/**
		 * Created with MyThread in onStart or onBind, so the broadcast is sent from that thread's
		 * looper.
		 */
		final Handler handler = new Handler() {
			/*
			 * 消息处理
			 */
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 发送1条广播
					Intent intent = new Intent(
							"com.bridaza.QuotesRemindDetailReceiver");
					// The receiver checks the flag 700 to recognise that quote data has been
					// refreshed.
					intent.putExtra("flag", 700);
					sendBroadcast(intent);// 发送广播

					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
