/*
 * Shows the account-application web page and, after the user confirms, sends an application SMS to
 * a service number picked by the SIM's carrier. onCreate builds the views. Each onStart while
 * logged in loads the page and wires the button, and the first such start also registers the sent
 * and delivered receivers, which stay registered until onDestroy. A send goes from the button to a
 * confirmation dialog, then to sendAccountApplySMS, and the receivers report the outcome as
 * prompts. The PendingIntents from bind exist before any send, because the button listener is set
 * in the same call that runs bind.
 */
package com.bridaza.activity.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bridaza.R;
import com.bridaza.common.BaseActivity;
import com.bridaza.common.BaseDialog;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.util.Tools;

import java.util.List;

public class AccountApplicationActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private Button mAccountApplyButton;

	/**
	 * Created once in bind and shared by every part of every message sent.
	 */
	private PendingIntent mSentPI, mDeliverPI;
	private Intent mSentIntent, mDeliverIntent;
	/**
	 * Non-null only after bind; onDestroy treats a non-null mSentReceiver as the sign that both
	 * receivers are registered.
	 */
	private BroadcastReceiver mSentReceiver, mDeliverReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setNeedLogin(true);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The click listener, page load and SMS receivers (these once) are set up only when logged
		// in. Without a login the apply button has no listener.
		if (AccountLogic.getInstance().isHasLogin()) {
			setListener();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// bind registers both receivers together, so checking one covers both.
		if (mSentReceiver != null) {
			unregisterReceiver(mSentReceiver);
			unregisterReceiver(mDeliverReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.account_apply_view);
		mWebView = (WebView) findViewById(R.id.webViewWebView);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mProgressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each link itself instead of handing it to
				// another app.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the page has loaded, so the bar hides and the loading dialog opened by
				// setListener closes.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
					dismissProgressDialog();
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
		});
		mAccountApplyButton = (Button) findViewById(R.id.accountApplyButton);
	}

	private void setListener() {
		// Runs on every start, so the page reloads and the loading dialog reappears each time the
		// activity comes back to the foreground.
		showProgressDialog(R.string.data_loading);
		mAccountApplyButton.setOnClickListener(this);
		mWebView.loadUrl(Tools.getInstance().formatUrl(this,
				Api.WebUrl.ACCOUNT_APPLY));
		// Registering only once avoids duplicate receivers across repeated starts.
		if (mSentReceiver == null) {
			bind();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accountApplyButton:
			showDialog();
			break;
		default:
			break;
		}

	}

	private void showDialog() {
		final BaseDialog baseDialog = new BaseDialog(this);
		baseDialog.setTitle(R.string.tip);
		baseDialog.setContent("将发送申请开户短信至恒通，恒通客服人员将会通过电话联系您");
		baseDialog.setSureButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAccountApplySMS();
				baseDialog.dismiss();
			}
		});
		baseDialog.show();
	}

	private void sendAccountApplySMS() {
		SmsManager smsManager = SmsManager.getDefault();
		String content = "[开户申请]我要开户";
		if (InitData.DEBUG) {
			content = "[开户申请DEV]我要开户";
		}

		// pick the service number matching the SIM's carrier
		String type = Tools.getProvidersName(this);
		String phone = "";
		// If the carrier code matches none of the three, phone stays empty and the user only sees
		// a failure prompt, with no SMS sent.
		if (type.equals("YD")) {
			phone = InitData.getInstance(this).getYDPhone();
		} else if (type.equals("DX")) {
			phone = InitData.getInstance(this).getDXPhone();
		} else if (type.equals("LT")) {
			phone = InitData.getInstance(this).getLTPhone();
		}
		if (!phone.equals("")) {
			// divideMessage splits text longer than one SMS, and each part is sent with the same
			// PendingIntents, so the receivers may fire once per part.
			List<String> divideContents = smsManager.divideMessage(content);
			for (String text : divideContents) {
				smsManager.sendTextMessage(phone, null, text, mSentPI,
						mDeliverPI);
			}
			// This dialog stays open until the sent receiver dismisses it.
			showProgressDialog("发送中...");
		} else {
			showPrompt("发送失败");
		}
	}

	private void bind() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		mSentIntent = new Intent(SENT_SMS_ACTION);
		// Uses request code 0 and no flags; the broadcast carries only the action, which is what
		// the IntentFilter below matches.
		mSentPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				mSentIntent, 0);
		registerReceiver(mSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.v("erroreeeeeee", getResultCode() + "");
				dismissProgressDialog();
				// Any other result code only closes the dialog, without a prompt.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					showPrompt("短信发送成功");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					showPrompt("发送失败，请重试");
					break;
				default:
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));

		// register the DeliverBroadcastReceiver
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		mDeliverIntent = new Intent(DELIVERED_SMS_ACTION);
		mDeliverPI = PendingIntent.getBroadcast(getApplicationContext(), 0,
				mDeliverIntent, 0);
		registerReceiver(mDeliverReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Fires on any delivery report without checking its result.
				showPrompt("预约成功");
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));
	}
}
