/*
 * Drives a home-screen widget that shows one quoted price. onUpdate only starts
 * DaemonSetManualService, and the widget is drawn later from broadcasts that onReceive picks apart
 * by action string and by an "id" extra that holds the widget id as text. The "single" broadcast
 * formats a fresh quote, draws it and saves price, change text, time and sign through InitData.
 * The "stop" broadcast redraws from that saved record, "doing" swaps only the time text, and
 * "manual" draws values that arrive already formatted. onDeleted removes deleted widgets' entries
 * from the id string that InitData keeps.
 */
package com.bridaza.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bridaza.LoadActivity;
import com.bridaza.R;
import com.bridaza.data.InitData;
import com.bridaza.service.DaemonManualService;
import com.bridaza.service.DaemonSetManualService;
import com.bridaza.util.Cal;
import com.bridaza.util.Tools;

public class SinglePriceWidgetProvider extends AppWidgetProvider {

	private static final String mPerfName = "com.bridaza.widget";
	/**
	 * Shared formatter; only the single branch uses it, to render the change amount after its sign
	 * is removed.
	 */
	Tools tools=new Tools();

	/**
	 * No views are drawn and no widget ids are passed on; the service is only asked to refresh, so
	 * a widget stays as the host shows it until one of the broadcasts in onReceive arrives.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		//刷新数据
		Intent i = new Intent();
		i.setClass(context, DaemonSetManualService.class);
		context.startService(i);
	}
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		int count = appWidgetIds.length;
		InitData initdata=InitData.getInstance(context);
		for (int i = 0; i < count; i++) {
			//删除widget数据ids里面对应的数据
			int appWidgetId = appWidgetIds[i];
			// The string is reread on each pass and written back at its end, so when several
			// widgets are deleted together each removal works on the string the previous one
			// already shortened.
			String str=initdata.getWidgetIds();
			// The id string holds entries ending in '@'; this cuts the entry that starts with the id
			// through its '@'.
			int pos1=("@"+str).indexOf("@"+appWidgetId+",");
			if (pos1 < 0) continue; // no record, e.g. its set-up was cancelled
			// The "@" prefix lets the first entry match, and the trailing comma keeps id 7 from
			// matching an entry for 17; the index found in the prefixed string is exactly where
			// the id starts in str. Example: str "5,a@7,b@" and id 7 give pos1 4, pos2 7 and
			// newStr "5,a@".
			int pos2=str.indexOf("@", pos1);
			String newStr=str.substring(0, pos1)+str.substring(pos2+1);
			initdata.setWidgetIds(newStr);
		}
	}
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	/**
	 * The four action checks are separate ifs, but the action strings differ, so at most one
	 * branch runs for a broadcast.
	 */
	public void onReceive(Context context, Intent intent) {
		// The base class turns the standard widget broadcasts into onUpdate, onDeleted, onEnabled
		// and onDisabled calls; the custom actions below pass through it unchanged.
		super.onReceive(context, intent);
		
		// Any exception below is printed and the broadcast dropped, for example a null action, a
		// missing or non-numeric "id" extra, or a saved record with fewer than four fields.
		try{
			// 接受广播：现货单个手动更新
			if (intent.getAction().equals("com.bridaza.widget.update.manual")) {
				// Manual refresh: every shown value, including the change text and the time, comes
				// ready-made in the extras, and nothing is saved.
				int appWidgetId = Integer.parseInt(intent.getStringExtra("id"));
				String name = intent.getStringExtra("name");
				String price = intent.getStringExtra("price");
				String updownShow = intent.getStringExtra("updownShow");
				String now = intent.getStringExtra("now");
				String color = intent.getStringExtra("color");
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_price);
				views.setTextViewText(R.id.widgetSinglePriceName, name);
				views.setTextViewText(R.id.widgetSinglePricePrice, price);
				views.setTextViewText(R.id.widgetSinglePriceUpdown, updownShow);
				views.setTextViewText(R.id.widgetSinglePriceUpdateTime, now);
				// Any color value other than "-" or "+" leaves the change text in its layout
				// color; a missing color extra makes equals throw, and the whole update is
				// dropped.
				if(color.equals("-")){
					views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(R.color.quotes_data_down_color) );
				}
				else if(color.equals("+")){
					views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(R.color.quotes_data_up_color) );
				}
				// 点击行情区域进入应用
				Intent intentClick = new Intent(context, LoadActivity.class);
				// PendingIntents are matched by action and component, not by extras, so putting
				// the widget id in the action keeps a separate launch intent per widget; with a
				// shared action and flags 0, every widget would reuse the first intent and its
				// EXTRA_APPWIDGET_ID.
				intentClick.setAction("com.bridaza.widget" + appWidgetId);
				intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentClick, 0);
				views.setOnClickPendingIntent(R.id.WidgetSingleLinearLayout, pendingIntent);

				Intent intentService = new Intent(context,DaemonManualService.class);
				// This service intent is the same for every widget, so a tap on the content area
				// starts DaemonManualService without saying which widget was tapped.
				PendingIntent pendingIntentService = PendingIntent.getService(context, 0, intentService, 0);
				views.setOnClickPendingIntent(R.id.WidgetSinglePriceContent, pendingIntentService);

				// 直接更新
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// updateAppWidget replaces the whole view set, so both click handlers must be
				// attached again on every full update, as each branch that calls it does.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			// 接受广播：现货单个正在更新
			if (intent.getAction().equals("com.bridaza.widget.update.doing")) {
				int appWidgetId = Integer.parseInt(intent.getStringExtra("id"));
				// A fresh RemoteViews with only the time set, applied as a partial update, so the
				// other fields and the click handlers keep whatever the host last showed.
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_price);
				views.setTextViewText(R.id.widgetSinglePriceUpdateTime, "正在更新...");
				// 直接更新
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
			}
			// 接受广播：现货单个停盘
			if (intent.getAction().equals("com.bridaza.widget.update.stop")) {
				int appWidgetId = Integer.parseInt(intent.getStringExtra("id"));
				String name = intent.getStringExtra("name");
				// Halted market: the single branch saved "price,change text,time,sign"; the fields
				// are split on commas, index 2 (the old time) is skipped and the halt label shown
				// instead. The name still comes from the extra.
				String data=InitData.getInstance(context).getWidgetData(appWidgetId);
				String[] arrData=data.split(",");
				String price=arrData[0];
				String updownShow=arrData[1];
				String now="当前停盘";
				String color=arrData[3];
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_price);
				views.setTextViewText(R.id.widgetSinglePriceName, name);
				views.setTextViewText(R.id.widgetSinglePricePrice, price);
				views.setTextViewText(R.id.widgetSinglePriceUpdown, updownShow);
				views.setTextViewText(R.id.widgetSinglePriceUpdateTime, now);
				if(color.equals("-")){
					views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(R.color.quotes_data_down_color) );
				}
				else if(color.equals("+")){
					views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(R.color.quotes_data_up_color) );
				}
				// 点击行情区域进入应用
				Intent intentClick = new Intent(context, LoadActivity.class);
				intentClick.setAction("com.bridaza.widget" + appWidgetId);
				intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentClick, 0);
				views.setOnClickPendingIntent(R.id.WidgetSingleLinearLayout, pendingIntent);

				Intent intentService = new Intent(context,DaemonManualService.class);
				PendingIntent pendingIntentService = PendingIntent.getService(context, 0, intentService, 0);
				views.setOnClickPendingIntent(R.id.WidgetSinglePriceContent, pendingIntentService);

				// 直接更新
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			// 接受广播：现货单个广播接收
			if (intent.getAction().equals("com.bridaza.widget.update.single")) {
				int appWidgetId = Integer.parseInt(intent.getStringExtra("id"));
				String type = intent.getStringExtra("type");
				String name = intent.getStringExtra("name");
				String price = intent.getStringExtra("price");
				String updown = intent.getStringExtra("updown");
				String percent = intent.getStringExtra("percent");

				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_single_price);
				views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(
						R.color.quotes_data_down_color));
				// 处理下跌
				String colorKey="-";
				String keyUpdown="跌";
				// Zero counts as a rise: "0" gives key "+", the label 涨 and the up color. Only a
				// negative change keeps the preset down color and 跌.
				if (Float.parseFloat(updown) >= 0) {
					colorKey="+";
					keyUpdown="涨";
					views.setTextColor(R.id.widgetSinglePriceUpdown, context.getResources().getColor(
							R.color.quotes_data_up_color));
				}else{
					// The sign moves into the label, so the amount is made positive; for example
					// "-1.25" becomes "1.25", and the shown text is 跌, then the formatted 1.25,
					// then the percent in parentheses.
					updown = String.valueOf(Float.parseFloat(updown)*-1);
				}
				String updownShow=keyUpdown+tools.formatMoney_ex(updown)+"("+percent+")";

				views.setTextViewText(R.id.widgetSinglePriceName, name);
				views.setTextViewText(R.id.widgetSinglePricePrice, price);
				views.setTextViewText(R.id.widgetSinglePriceUpdown, updownShow);

				Cal cal = Cal.getInstance();
				// The update time is taken when the broadcast is received, not from the broadcast
				// itself.
				String now = cal.getDate_ex("yyyy-MM-dd HH:mm:ss");
				views.setTextViewText(R.id.widgetSinglePriceUpdateTime, now);
				
				//保存widget数据
				InitData initdata=InitData.getInstance(context);
				// Four comma-joined fields, in the order the stop branch reads them back: price,
				// change text, time, sign key.
				initdata.setWidgetData(appWidgetId, price+","+updownShow+","+now+","+colorKey);

				// 直接更新
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

				// 点击行情区域进入应用
				Intent intentClick = new Intent(context, LoadActivity.class);
				intentClick.setAction("com.bridaza.widget" + appWidgetId);
				intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentClick, 0);
				views.setOnClickPendingIntent(R.id.WidgetSingleLinearLayout, pendingIntent);

				Intent intentService = new Intent(context,DaemonManualService.class);
				PendingIntent pendingIntentService = PendingIntent.getService(context, 0, intentService, 0);
				views.setOnClickPendingIntent(R.id.WidgetSinglePriceContent, pendingIntentService);

				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}catch(Exception e){ 
			e.printStackTrace();
		}
	}
}
