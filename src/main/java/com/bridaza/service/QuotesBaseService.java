/*
 * Base for the quote services. refreshWidgets reads the stored widget list and broadcasts a doing
 * or stop update for each widget. It then fetches prices for the doing widgets in one request and
 * broadcasts a single update per returned record. The WidgetLogic price flag links runs: until a
 * run gets prices back, every widget is priced without a trading check.
 */
package com.bridaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.WidgetLogic;
import com.bridaza.util.Net;

public class QuotesBaseService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void refreshWidgets() {

		String widgetIds = InitData.getInstance(getBaseContext()).getWidgetIds();
		String tids = "", ids = "";
		if (widgetIds.trim().length() > 0) {

			String idLst[] = widgetIds.split("@");

			for (int i = 0; i < idLst.length; i++) {

				String wi[] = idLst[i].split(",");

				String id = wi[0];
				String tid = wi[1];
				String name = wi[2];

				
					// 如果价格已获取，先检查是否在交易中
					if (WidgetLogic.getInstance().isGetWidgetPrice()) {

						// After an earlier run has priced widgets, each tid is checked for trading
						// first. Widgets that are not trading get a stop broadcast and are left
						// out of the price request.
						boolean isRunTime = getQuotesDealing(tid);
						if (isRunTime) {
							// 交易中
							if (tids.length() == 0) {
								tids = tid;
								ids = id;
							} else {
								// tids and ids grow in step: tids is joined by commas and ids by
								// @. For two widgets this gives, for example, "a,b" and "3@5".
								tids += "," + tid;
								ids += "@" + id;
							}
							Intent intentSendDoing = new Intent(
									"com.bridaza.widget.update.doing");
							intentSendDoing.putExtra("id", id);
							sendBroadcast(intentSendDoing);

						} else {

							// 已收盘或交易网站维护
							Intent intentSendStop = new Intent(
									"com.bridaza.widget.update.stop");
							intentSendStop.putExtra("id", id);
							intentSendStop.putExtra("name", name);
							sendBroadcast(intentSendStop);

						}
					} else {
						if (tids.length() == 0) {
							tids = tid;
							ids = id;
						} else {
							tids += "," + tid;
							ids += "@" + id;
						}
						// 开始交易中进行监控
						Intent intentSendDoing = new Intent(
								"com.bridaza.widget.update.doing");
						intentSendDoing.putExtra("id", id);
						sendBroadcast(intentSendDoing);

					}
			
			}

			String ret = "";
			if (tids.length() > 0) {
				ret = getQuotesPrice(tids);
			}
			Log.v("ret--------", ret);
			if (ret.length() > 0) {

				// Records are split on $$ and matched to ids by position. Fields 0, 1, 3, 7 and 8
				// of each record become type, name, price, updown and percent.
				String inRef[] = ret.split("\\$\\$");
				String idRef[] = ids.split("@");

				for (int i = 0; i < inRef.length; i++) {

					String d[] = inRef[i].split(",");

					Intent intentSend = new Intent("com.bridaza.widget.update.single");
					intentSend.putExtra("id", idRef[i]);
					intentSend.putExtra("type", d[0]);
					intentSend.putExtra("name", d[1]);
					intentSend.putExtra("price", d[3]);
					intentSend.putExtra("updown", d[7]);
					intentSend.putExtra("percent", d[8] + "%");
					sendBroadcast(intentSend);

				}
				WidgetLogic.getInstance().setGetWidgetPrice(true);
			}
		}
	}
	private String getQuotesPrice(String tids) {

		String ret = "";
		try {
			String Url = Api.Quotes.TDATAS + tids;
			ret = Net.getInstance().getStringFromUrl(Url, this.getBaseContext());
		} catch (Exception e) {

		}
		return ret;
	}

	private boolean getQuotesDealing(String tid) {

		// Starts as true, so a failed request counts as trading. Only a reply of exactly "0" means
		// not trading.
		boolean isDeal = true;
		try {
			String Url = Api.Quotes.QUOTES_IS_DEALING.replace("@tid", tid);
			String ret = Net.getInstance().getStringFromUrl(Url, this.getBaseContext());
			if (ret.equals("0"))
				isDeal = false;
			else
				isDeal = true;

		} catch (Exception e) {

		}

		return isDeal;
	}

}
