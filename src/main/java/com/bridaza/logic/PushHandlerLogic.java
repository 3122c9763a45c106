/*
 * Links the device to push messaging and handles the messages it receives. pushPhoneBind starts
 * the push SDK, and the bind reply passed to handleReceivedMessage supplies the app, channel and
 * user ids kept in this shared instance. Those ids are then registered with the app server:
 * setDeviceTokenId records the device token once, and savePushInfo uploads the account's reminder
 * info and starts RemindInfoSaveService again whenever that upload fails. handleReceiveRemindMsg
 * decrypts incoming payloads and turns them into a price-reminder popup or a floating message.
 */
package com.bridaza.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.bridaza.activity.services.RemindPopUpActivity;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.service.remind.FloatViewService;
import com.bridaza.service.services.RemindInfoSaveService;
import com.bridaza.util.DateUtil;
import com.bridaza.util.Des;
import com.bridaza.util.Net;
import com.bridaza.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerLogic extends BaseLogic {

	private static PushHandlerLogic mInstance;
	/**
	 * Set from the bind reply; the getters turn a null value into "".
	 */
	private String mAppid, mChannelid, mBaeid;
	private ResultBean mSaveInfoResult;

	/**
	 * @Description :初始化实例
	 */
	public static synchronized PushHandlerLogic getInstance() {
		if (mInstance == null) {
			mInstance = new PushHandlerLogic();
		}
		return mInstance;
	}

	/**
	 * @Description :手机端订阅/修改消息推送地址
	 * @param context :上下文
	 */
	public void setDeviceTokenId(Context context) {
		// Skips the request once InitData's bind flag is set. The flag is set only on status 200,
		// so a failed attempt is retried on the next call.
		InitData initData = InitData.getInstance(context);
		if (!initData.getBindTokenId()) {
			String settingTokenIdUrl = Api.Init.SET_TOKENID;
			String deviceToken = Tools.getDeviceID(context);
			settingTokenIdUrl = settingTokenIdUrl.replace("@deviceId",
					deviceToken);
			// Token format is "BAE@" + channel + "@" + user; for example, channel "c1" and user
			// "u1" give "BAE@c1@u1".
			String tokenId = "BAE@" + mChannelid + "@" + mBaeid;
			settingTokenIdUrl = settingTokenIdUrl
					.replace("@tokenId", tokenId);
			ResultBean resultBean = getStringFromUrl(settingTokenIdUrl, context);
			if (resultBean.getStat() == 200) {
				initData.setBindTokenId(true);
			}
		}
	}

	/**
	 * @Description :连接百度推送服务
	 * @param :context
	 */
	public void pushPhoneBind(Context context) {
		try {
			// Turns SDK debug mode off, then starts it with the "api_key" value read through
			// Tools.getMetaValue. Any exception is ignored.
			PushSettings.enableDebugMode(context, false);
			PushManager.startWork(context, 0,
					Tools.getMetaValue(context, "api_key"));
		} catch (Exception e) {
		}
	}

	/**
	 * 启动服务保存推送绑定信息
	 * 
	 */
	public void pushBind(Context context) {
		// Starts the save service only after a successful bind has supplied a user id and a
		// non-empty appid. The field is checked directly because getBaeid would turn null into "".
		if (mBaeid != null && !getAppid().equals("")) {
			Intent intent = new Intent(context, RemindInfoSaveService.class);
			context.startService(intent);
		}
	}

	/**
	 * 接受推送服务条件提醒请求参数
	 * @param :context(上下文),msg（请求参数）
	 */
	public void handleReceiveRemindMsg(Context context, String msg) {
		try {
			Des des = new Des();
			if (InitData.DEBUG) {
				Log.v("error", msg);
			}
			msg = des.de(msg);
			if (InitData.DEBUG) {
				Log.v("error", msg);
			}
			// Fields are separated by "@". For example, "1@<name>@<price>@0" gives a reminder with
			// ">" and isup true. Any third field other than "0" gives "<" and isup false.
			String[] msgs = msg.split("@");
			// A first field that is not a number keeps type 7, which shows the whole decrypted
			// text.
			int msgId = 7;
			try {
				msgId = Integer.parseInt(msgs[0]);
			} catch (Exception e) {
				
			}
			boolean isUp = false;
			String upRemind = "";
			switch (msgId) {
				// Case 1 has no length check; a payload with fewer than four fields throws, and
				// the outer catch reports it through saveBug.
				case 1 :
					String matter = msgs[1];
					isUp = msgs[3].equals("0");
					upRemind = msgs[3].equals("0") ?">":"<";
					String info = matter + " 最新价 " + upRemind + "提醒价格:"+msgs[2];
					Intent it = new Intent(context, RemindPopUpActivity.class);
					// Android requires this flag to start an activity from a context that is not
					// an Activity, such as a receiver.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle b = new Bundle();
					b.putString("info", info);
					b.putBoolean("isup", isUp);
					it.putExtras(b);
					context.startActivity(it);
					break;
				case 3 :	
					// Cases 3 to 6 act only when push receiving is enabled and the payload has
					// enough fields: four, or five for case 5.
					if (InitData.getInstance(context).getReceivePush()
							&& msgs.length >= 4) {
						Intent intent = new Intent(context, FloatViewService.class);
						intent.putExtra("msgTitle", "掌金策略");
						intent.putExtra("msgContent", msgs[2]);
						intent.putExtra("msgTime", msgs[3]);
						intent.putExtra("msgId", 3);
						context.startService(intent);
					}
					break;
				case 4 :		
					if (InitData.getInstance(context).getReceivePush()
							&& msgs.length >= 4) {
						Intent intent = new Intent(context, FloatViewService.class);
						intent.putExtra("msgTitle", "掌金公告");
						intent.putExtra("msgContent", msgs[2]);
						intent.putExtra("msgTime", msgs[3]);
						intent.putExtra("msgId", 4);
						context.startService(intent);
					}
					break;
				case 5 :		
					if (InitData.getInstance(context).getReceivePush()
							&& msgs.length >= 5) {
						Intent intent = new Intent(context, FloatViewService.class);
						intent.putExtra("msgTitle", "掌金深度解析");
						intent.putExtra("msgContent", msgs[2]);
						intent.putExtra("msgTime", msgs[3]);
						intent.putExtra("msgId", 5);
						// A depth id that is not an integer throws here, so the service is not
						// started.
						intent.putExtra("depthId", Integer.parseInt(msgs[4]));
						context.startService(intent);
					}
					break;
				case 6 :		
					if (InitData.getInstance(context).getReceivePush()
							&& msgs.length >= 4) {
						Intent intent = new Intent(context, FloatViewService.class);
						intent.putExtra("msgTitle", "掌金盘中指导");
						intent.putExtra("msgContent", msgs[2]);
						intent.putExtra("msgTime", msgs[3]);
						intent.putExtra("msgId", 6);
						context.startService(intent);
					}
					break;
				case 7 :		
					if (InitData.getInstance(context).getReceivePush()) {
						DateUtil dateUtil = new DateUtil();
						Intent intent = new Intent(context, FloatViewService.class);
						intent.putExtra("msgTitle", "掌金消息");
						// The message time is the current moment rather than a payload field.
						intent.putExtra("msgContent", msg);
						intent.putExtra("msgTime",
								dateUtil.getCurrentDate("yyyy-MM-dd HH-mm-ss"));
						intent.putExtra("msgId", 7);
						context.startService(intent);
					}
					break;
				default : 
					break;
			}
		} catch (Exception e) {
			Net.getInstance().saveBug(e.toString(), context);
		}
	}

	/**
	 * @Description :绑定百度推送
	 * @param context :上下文
	 * @param intent :接收的信息
	 */
	public void handleReceivedMessage(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		// The error code comes from the "error_msg" extra, with 0 meaning success when it is
		// absent.
		int errorCode = intent.getIntExtra("error_msg", 0);
		String content = new String(intent.getByteArrayExtra("content"));
		Log.v("error", content);
		// Only bind replies are handled; other methods are ignored.
		if (method.equals("method_bind")) {
			if (errorCode == 0) {
				try {
					JSONObject jsonContent = new JSONObject(content);
					JSONObject jsonResult = jsonContent
							.getJSONObject("response_params");
					mAppid = jsonResult.getString("appid");
					mChannelid = jsonResult.getString("channel_id");
					mBaeid = jsonResult.getString("user_id");
					// A logged-in user's reminder info is saved right away with the new ids.
					if (AccountLogic.getInstance().isHasLogin()) {
						Intent iintent = new Intent(context, RemindInfoSaveService.class);
						context.startService(iintent);
					}
					// not on the main thread, where onReceive runs: Android refuses network there
					new Thread() {
						public void run() {
							setDeviceTokenId(context);
						}
					}.start();
				} catch (JSONException e) {
				}
			} else {
				// After a failed bind, pushBind starts the save service only if ids from an
				// earlier successful bind are still held.
				getInstance().pushBind(context);
			}
		}
	}

	public void setPushTag() {
	}

	/**
	 * @Description :上传绑定百度推送服务需要的id到服务器
	 * @param context :上下文
	 */
	public void savePushInfo(Context context) {
		try {
			// No appid means no bind has succeeded yet, so there is nothing to upload.
			if (getAppid().equals("")) {
				return;
			}
			String remindInfoSaveUrl = Api.Services.QUOTES_REMIND_SAVE_INFO;
			String id = AccountLogic.getInstance().getAccountInfoBean().getId();
			// Joins account id, appid, user id and channel id with "@", e.g. "42@a@u@c", and the
			// result is DES-encrypted into "@key".
			String parameter = id + "@" + getAppid() + "@" + getBaeid() + "@"
					+ getChannelid();
			String key = Des.getInstance().en(parameter);
			remindInfoSaveUrl = remindInfoSaveUrl.replace("@key", key);
			remindInfoSaveUrl = remindInfoSaveUrl.replace("@safety",
					AccountLogic.getInstance().getAccountInfoBean()
							.getSafetyCode());
			mSaveInfoResult = getStringFromUrl(remindInfoSaveUrl, context);

			boolean isSuccess = false;
			if (mSaveInfoResult.getStat() == 200) {
				// Success requires status 200 and data other than "0". Every other outcome,
				// including an exception, starts RemindInfoSaveService so the upload can be tried
				// again.
				isSuccess = !mSaveInfoResult.getData().equals("0");
			}
			if (!isSuccess) {
				Intent intent = new Intent(context, RemindInfoSaveService.class);
				context.startService(intent);
			}
		} catch (Exception e) {
			Intent intent = new Intent(context, RemindInfoSaveService.class);
			context.startService(intent);
		}
	}

	public String getAppid() {
		if (mAppid == null) {
			mAppid = "";
		}
		return mAppid;
	}

	public void setAppid(String appid) {
		this.mAppid = appid;
	}

	public String getBaeid() {
		if (mBaeid == null) {
			mBaeid = "";
		}
		return mBaeid;
	}

	public void setBaeid(String baeid) {
		this.mBaeid = baeid;
	}

	public String getChannelid() {
		if (mChannelid == null) {
			mChannelid = "";
		}
		return mChannelid;
	}

	public void setChannelid(String channelid) {
		this.mChannelid = channelid;
	}

	public ResultBean getSaveInfoResult() {
		if (mSaveInfoResult == null) {
			mSaveInfoResult = new ResultBean();
		}
		return mSaveInfoResult;
	}

	public void setSaveInfoResult(ResultBean saveInfoResult) {
		this.mSaveInfoResult = saveInfoResult;
	}

}
