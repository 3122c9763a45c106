/*
 * Shows a customer service phone number and QQ number, plus a web page, fetched through
 * GetKefuPhoneService. On each onStart a receiver is registered and the service is started behind
 * a progress dialog. A flag-100 broadcast on the ContactUsReceiver action checks the result status
 * in MoreLogic and, on 200, fills the labels and loads the page. Tapping the phone row opens the
 * dialer with the shown number. Tapping the QQ row copies the number to the clipboard and launches
 * the QQ app if it is installed.
 */
package com.bridaza.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.logic.MoreLogic;
import com.bridaza.service.more.GetKefuPhoneService;
import com.bridaza.util.Des;
import com.bridaza.util.Tools;

import java.util.List;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Fallback put into both labels when no phone number is returned.
	 */
	private final static String DEFAULT_PHONE = "4001234567";
	
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	
	private TextView mPhoneTextView = null;
	private View mPhoneView = null;
	private TextView mQQTextView = null;
	private View mQQView = null;
	
	private Intent mGetKefuPhoneService = null;
	
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.ContactUsReceiver");
	private ContactUsRecevier mRecevier = new ContactUsRecevier();
	
	private class ContactUsRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			int flag = bundle.getInt("flag");
			switch (flag) {
				case 100: {
					dismissProgressDialog();
					ResultBean resultBean = MoreLogic.getInstance().getKefuResult();
					// Any status other than 200 leaves the labels as they are and only shows a
					// retry prompt.
					switch (resultBean.getStat()) {
						case 200: {
							refreshView();
							break;
						}
						default: {
							showPrompt("未获得信息，请重试");
							break;
						}
					}
					break;
				}
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	@Override
	protected void onStart() {
		registerReceiverNotExported(mRecevier, mIntentFilter);
		super.onStart();
		
		getData();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(mRecevier);
		super.onStop();
		
		stopService(mGetKefuPhoneService);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * initView
	 */
	private void initView() {
		setContentView(R.layout.contact_us_view);
		
		mWebView = (WebView)findViewById(R.id.webViewWebView);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mProgressBar = (ProgressBar)findViewById(R.id.webViewProgressBar);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setMax(100);
		// Returning false lets this WebView load clicked links itself instead of handing them to
		// another app.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// The bar shows while the page loads and hides once progress reaches 100; for
				// example, 40 keeps it visible at 40 of its max of 100.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
			
		});

		mPhoneTextView = (TextView)findViewById(R.id.contactPhoneTextView);
		mPhoneView = findViewById(R.id.contactPhoneLinearLayout);
		mQQTextView = (TextView)findViewById(R.id.contactQQTextView);
		mQQView = findViewById(R.id.contactQQLinearLayout);
		mPhoneView.setOnClickListener(this);
		mQQView.setOnClickListener(this);
		
		mGetKefuPhoneService = new Intent(ContactUsActivity.this, GetKefuPhoneService.class);
	}
	
	/**
	 * getData
	 */
	private void getData() {
		
		showProgressDialog(R.string.data_loading);
		startService(mGetKefuPhoneService);
	}
	
	/**
	 * refreshView
	 */
	private void refreshView() {
		
		String phone = MoreLogic.getInstance().getKefuPhone();
		String qq = MoreLogic.getInstance().getKefuQQ();
		// Both an empty string and the literal string "null" count as missing. In that case both
		// labels get DEFAULT_PHONE and no page is loaded.
		if (phone.equals("null") || phone.length() == 0) {
			phone = DEFAULT_PHONE;
			qq = DEFAULT_PHONE;
		} else {
			String url = Api.More.CONTACT_PAGE;
			try {
				// Replaces the @key placeholder with the DES-encrypted device ID. If encryption
				// throws, the exception is swallowed and the URL still contains @key.
				url = url.replace("@key", Des.getInstance().en(Tools.getDeviceID(ContactUsActivity.this)));
			} catch (Exception e) {
				
			}
			mWebView.loadUrl(Tools.getInstance().formatUrl(ContactUsActivity.this, url));
		}
		mPhoneTextView.setText(phone);
		mQQTextView.setText(qq);
	}
	
	/**
	 * gotoQQ
	 */
	private void gotoQQ() {
		
		String packageName = "com.tencent.mobileqq";
		if (isAppInstalled(packageName)) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} else {
			showPrompt("您的手机未安装手机QQ，请安装后再试");
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.contactPhoneLinearLayout: {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setAction(Intent.ACTION_DIAL);
				String phone = mPhoneTextView.getText().toString();
				// The number is read back from the label, so it is whatever was last set there.
				if (phone.length() == 0) {
					showPrompt("未获得电话，请重试");
					break;
				}
				intent.setData(Uri.parse("tel:"+ phone));
				startActivity(intent);
				break;
			}
			case R.id.contactQQLinearLayout: {
				String qq = mQQTextView.getText().toString();
				if (qq.length() == 0) {
					showPrompt("未获得银河客服QQ，请重试");
					break;
				}
				
				// Uses the android.text ClipboardManager. The number is copied before QQ is
				// launched so that it can be pasted there.
				ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(qq);
				showPrompt("银河客服QQ已复制到手机剪贴板，您可打开手机QQ添加银河客服为好友联系银河");
				gotoQQ();
				break;
			}
			default: {
				break;
			}
		}
	}
	
	
	 /**
     * check app is installed or not
     */
    private boolean isAppInstalled(String packageName) {
    	// Flag 0 asks for basic package info only. The list is scanned in order, null names are
    	// skipped, and the method returns true on the first exact match.
    	List<PackageInfo> mPackageInfo = getPackageManager().getInstalledPackages(0);  
    	if (mPackageInfo == null) {
    		return false;
    	}
    	
    	for (int i = 0; i < mPackageInfo.size(); i++) {
    		String tempName = mPackageInfo.get(i).packageName;
    		if (tempName == null) {
    			continue;
    		}
    		if (tempName.equals(packageName)) {
    			return true;
    		}
    	}
    	return false;
    }
		
}
