/*
 * Routes push-service broadcasts to PushHandlerLogic by action. MESSAGE intents pass their
 * message_string extra to handleReceiveRemindMsg, and RECEIVE intents pass the whole intent to
 * handleReceivedMessage. Notification clicks are matched but do nothing.
 */
package com.bridaza.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridaza.logic.PushHandlerLogic;

public class PushReceiver extends BroadcastReceiver {
	public static final String TAG = PushReceiver.class.getSimpleName();

	AlertDialog.Builder builder;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// getExtras returns null for an intent without extras, and that would throw before the
			// handler runs.
			String message = intent.getExtras().getString("message_string");
			PushHandlerLogic.getInstance().handleReceiveRemindMsg(context,message);

			Log.v("msg", message);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {

			PushHandlerLogic.getInstance().handleReceivedMessage(context, intent);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {

		}

	}

}
