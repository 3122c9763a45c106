/*
 * Sends one manual-update broadcast for each stored widget so that it shows cached data, then
 * stops itself. A background thread reads the widget list from InitData and looks up each widget's
 * cached data string by numeric id. It then broadcasts com.bridaza.widget.update.manual with id,
 * name, price, updownShow, now and color extras.
 */
package com.bridaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.data.InitData;

public class DaemonSetManualService extends Service {

	MyThread myThread;

	public void onCreate() {
		super.onCreate();
	};

	@Override
	public void onStart(Intent intent, int startId) {

		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {

		if (myThread == null) {
			myThread = new MyThread();
			myThread.start();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (myThread != null) {
			myThread = null;
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {

		if (myThread != null) {
			myThread = null;

		}
		super.onDestroy();
	}

	public class MyThread extends Thread {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void run() {
			try {
				String widgetIds = InitData.getInstance(getBaseContext())
						.getWidgetIds();
				// The list holds records separated by @, each one comma-separated with id first
				// and name third. For example, "7,x,Gold" gives id 7 and name Gold.
				if (widgetIds.trim().length() > 0) {

					String idLst[] = widgetIds.split("@");

					for (int i = 0; i < idLst.length; i++) {

						String wi[] = idLst[i].split(",");

						// A record with fewer than three fields, or a non-numeric id, throws. The
						// outer catch then ends the whole loop, so later widgets get no broadcast.
						String id = wi[0];
						String name = wi[2];
						Intent intentSendDoing = new Intent(
								"com.bridaza.widget.update.manual");
						intentSendDoing.putExtra("id", id);
						intentSendDoing.putExtra("name", name);
						String widgetData = InitData
								.getInstance(getBaseContext()).getWidgetData(
										Integer.parseInt(id));
						// Cached data is read by position as price, updownShow, now and color.
						// When it is empty, fixed placeholders are sent instead.
						if (widgetData.length() > 0) {
							String lst[] = widgetData.split(",");
							intentSendDoing.putExtra("price", lst[0]);
							intentSendDoing.putExtra("updownShow", lst[1]);
							intentSendDoing.putExtra("now", lst[2]);
							intentSendDoing.putExtra("color", lst[3]);
						} else {
							intentSendDoing.putExtra("price", "N/A");
							intentSendDoing.putExtra("updownShow", "N/A");
							intentSendDoing.putExtra("now", "手动刷新开启");
							intentSendDoing.putExtra("color", "+");

						}

						sendBroadcast(intentSendDoing);

					}
				}
			} catch (Exception e) {

			}
			stopSelf();
		}
	};
}
