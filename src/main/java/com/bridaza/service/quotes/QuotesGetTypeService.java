package com.bridaza.service.quotes;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.QuotesMainLogic;

/**
 * Fetches the quote type list once on a worker thread, tells the receivers, and then stops itself.
 */
public class QuotesGetTypeService extends Service {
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
			// The service stops, and the broadcasts are sent, whether the fetch succeeds or fails.
			try {
				// 获取品种信息
				QuotesMainLogic.getInstance().getQuotesType(
						getApplicationContext());
				// 消息线程
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

				// stopSelf is called right after the message is queued. The broadcasts are sent
				// later, when the handler runs.
				stopSelf();// 停止Service
			}
			catch (Exception ex) {
				handler.sendEmptyMessage(1);
				stopSelf();
			}
		}

		/**
		 * Created with MyThread in onStart or onBind, so messages run on that thread's looper and
		 * not on the fetch thread.
		 */
		final Handler handler = new Handler() {
			/*
			 * 消息处理
			 */
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 发送1条广播
					Intent intent = new Intent("com.bridaza.QuotesMainReceiver");
					intent.putExtra("flag", 100);
					sendBroadcast(intent);// 发送广播

					// Three receivers are told in this order. The flag values are what each
					// receiver checks.
					intent = new Intent("com.bridaza.LoadReceiver");
					intent.putExtra("flag", 50);
					// 发送1条广播
					sendBroadcast(intent);

					intent = new Intent(
							"com.bridaza.WidgetSinglePriceReceiver");
					intent.putExtra("flag", 100);
					// 发送1条广播
					sendBroadcast(intent);

					break;
				}
				super.handleMessage(msg);
			}
		};
	}
}
