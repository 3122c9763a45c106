/*
 * Full-screen loading view shown while a payment session starts up. The constructor marks the
 * activity as initializing, builds the logo, label, dot text and corner logo, positions them for
 * the current orientation, then sends one init request built from stored terminal and version
 * values plus device info. The reply comes back through the ResponseListener methods: a "0000"
 * result saves the returned terminal id and versions for the next request, clears initializing and
 * calls onInitialized. A failed result or a network failure shows an alert whose listeners end the
 * payment through abortPayment.
 */
package com.dallanex.creditcard.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallanex.creditcard.android.data.InitializeReceive;
import com.dallanex.creditcard.android.util.HttpDataRecUtil;

public class LoadingView extends RelativeLayout implements ResponseListener {
	public TextView dotsText;
	private int logoHeight;
	private int bottomOffset;
	private ImageView logoView;
	private RelativeLayout.LayoutParams logoParams;
	private RelativeLayout.LayoutParams textParams;
	private DallanexActivity activity = null;

	private HttpHelper requestHelper;

	public LoadingView(Context context) {
		super(context);
		// The context must be an DallanexActivity or the cast throws.
		this.activity = (DallanexActivity) context;
		this.requestHelper = new HttpHelper(context, this);
		// The flag is set before the request goes out and cleared only on a successful reply.
		// initViews must run before applyOrientation, because the margins are written into the
		// LayoutParams that initViews creates.
		this.activity.initializing = true;

		// 初始化UI
		initViews(context, 100, 150);
		// 应用方向
		applyOrientation(context);

		// 向后台发送请求
		requestHelper.send(buildInitRequest());
	}

	/**
	 * The terminal id and version values come from what onInitResponse stored after an earlier
	 * successful reply; either version falls back to "1" when storage has none.
	 */
	private RequestData buildInitRequest() {
		RequestData request = new RequestData();
		LocalStorage storage = new LocalStorage(activity);

		String terminalId = storage.get("terminalId");
		String deviceId = DeviceInfo.getDeviceId(this.activity);
		String deviceToken = DeviceInfo.getDeviceToken(this.activity);
		String phoneModel = DeviceInfo.getPhoneModel();
		String osVersion = DeviceInfo.getOsVersion();
		String umpVer = storage.get("newestUmpVer");
		String upopVer = storage.get("newestUpopVer");

		if (TextUtils.isEmpty(umpVer)) {
			umpVer = "1";
		}
		if (TextUtils.isEmpty(upopVer)) {
			upopVer = "1";
		}

		request.setFunCode("100000");
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Height comes first and both are floats, so a portrait screen 1920 pixels high and 1080
		// wide gives "1920.0×1080.0".
		request.setScreenSize((float) dm.heightPixels + "×" + (float) dm.widthPixels);
		request.setChannelCode("Z3000000");
		request.setClientType(String.valueOf(1));
		request.setOsType(String.valueOf(3));
		request.setDeviceId(deviceId);
		request.setDeviceToken(deviceToken);
		request.setExtraInfo("");
		request.setPayMode(String.valueOf(activity.payMode));
		request.setPhoneModel(phoneModel);
		request.setOsVersion(osVersion);
		request.setTerminalId(terminalId);
		request.setTradeNo(this.activity.tradeNo);
		request.setUmpVer(umpVer);
		request.setUpopVer(upopVer);
		return request;
	}

	/**
	 * Despite the parameter name, bottom sets the label's top margin; both values go into the
	 * LayoutParams objects already attached to the views.
	 */
	private void setLogoMargins(int top, int bottom) {
		logoParams.topMargin = top;
		textParams.topMargin = bottom;
	}

	private void initViews(Context context, int off0, int off1) {
		logoView = new ImageView(context);
		logoView.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"ump_logo_loading_center"));
		logoView.setId(2310948);
		logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoView.setLayoutParams(logoParams);

		addView(logoView, logoParams);

		textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView textView = new TextView(context);
		textView.setId(3556643);
		textView.setLayoutParams(textParams);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(Dimens.textSizeNormal);
		textView.setText("正在进入安全支付环境");

		addView(textView);

		LayoutParams dotTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dots follow the label's text.
		dotTextParams.addRule(RelativeLayout.RIGHT_OF, 3556643);
		dotTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, 3556643);
		dotsText = new TextView(context);
		dotsText.setLayoutParams(dotTextParams);
		dotsText.setTextColor(Color.WHITE);
		dotsText.setTextSize(Dimens.textSizeNormal);
		dotsText.setText(".");

		addView(dotsText);

		ImageView bottomView = new ImageView(context);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The corner logo sits 10dp in from the right and bottom edges.
		int offset = DensityUtil.dip2px(context, 10.0f);
		bottomParams.setMargins(0, 0, offset, offset);
		bottomView.setBackgroundResource(ResourceUtil.getDrawableId(context,
				"ump_logo_loading_bottom"));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView.setLayoutParams(bottomParams);

		addView(bottomView);
	}

	/**
	 * Shared exit for every failure dialog: stop the loading state, close the dialog, then finish
	 * the activity with code "1002".
	 */
	void abortPayment(DialogInterface dialog) {
		activity.stopLoading();
		dialog.dismiss();
		activity.finishWithResult("1002", "支付失败");
	}

	private void applyLandscapeLayout(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;

		// Example: height 720 and logoHeight 100 give top 720/448*104 = 167; with bottomOffset 0,
		// bottom is 720/480*330 = 495.
		int top = (int) (height / (348.0 + logoHeight) * 104.0);
		int bottom = (int) (height / 480.0 * (330.0 - bottomOffset));
		setBackgroundResource(ResourceUtil.getDrawableId(context,
				"ump_background_loading_landscape"));

		setLogoMargins(top, bottom);
	}

	private void applyPortraitLayout(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;

		// Example: height 1280 and logoHeight 100 give top 1280/528*154 = 373; with bottomOffset
		// 0, bottom is 1280/510*340 = 853.
		int top = (int) (height / (428.0 + logoHeight) * 154.0);
		int bottom = (int) (height / 510.0 * (340.0 - bottomOffset));
		setBackgroundResource(ResourceUtil.getDrawableId(context,
				"ump_background_loading_portrait"));

		setLogoMargins(top, bottom);
	}

	/**
	 * logoHeight is read before either layout runs, because both top-margin formulas divide by a
	 * sum that includes it. Orientations other than portrait and landscape leave the background
	 * and margins unchanged.
	 */
	public void applyOrientation(Context context) {
		Configuration config = getResources().getConfiguration();
		logoHeight = context.getResources()
				.getDrawable(
						ResourceUtil.getDrawableId(context, "ump_logo_loading_center"))
				.getMinimumHeight();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			applyPortraitLayout(context);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyLandscapeLayout(context);
		}
	}

	@Override
	public void onInitResponse(HttpResponse response) {
		// A reply that arrives after the activity has started finishing is dropped, so no alert or
		// callback runs on a closing screen.
		if (!this.activity.isFinishing()) {
			LocalStorage storage = new LocalStorage(activity);
			String json = response.body.toString();
			InitializeReceive initBean = HttpDataRecUtil
					.ResultMaptoBean(HttpDataRecUtil.getData(json));
			String terminalId = "";

			// Any code other than "0000", including a missing one, shows the alert, whose button
			// and key listeners both abort the payment.
			if (!"0000".equals(initBean.getRetCode())) {
				CommonUtil.showAlert(this.activity, "提示", "很抱歉，初始化失败，请重试",
						new InitFailRetryListener(this),
						new InitFailKeyListener(this));

			} else {

				// Card type "2" is rewritten to "1" before the bean is stored, so later code never
				// sees "2" from this reply.
				if (initBean.getCardType() != null
						&& initBean.getCardType().equals("2")) {
					initBean.setCardType("1");
				}

				activity.initializeReceive = initBean;
				terminalId = initBean.getTerminalId();
				if (!TextUtils.isEmpty(terminalId)) {
					storage.put("terminalId", terminalId);
				}
				// A version is stored only together with its sequence; a version sent without a
				// sequence is ignored.
				if (!TextUtils.isEmpty(initBean.getNewestUmpSeq())) {
					storage.put("newestUmpSeq", initBean.getNewestUmpSeq());

					if (!TextUtils.isEmpty(initBean.getNewestUmpVer())) {
						storage.put("newestUmpVer", initBean.getNewestUmpVer());
					}
				}

				if (!TextUtils.isEmpty(initBean.getNewestUpopSeq())) {
					storage.put("newestUpopSeq", initBean.getNewestUpopSeq());

					if (!TextUtils.isEmpty(initBean.getNewestUpopVer())) {
						storage.put("newestUpopVer", initBean.getNewestUpopVer());
					}
				}

				// The flag is cleared before onInitialized runs, so that code already sees
				// initializing as false.
				this.activity.initializing = false;
				this.activity.onInitialized();
			}
		}
	}

	@Override
	public void onInitFailure(HttpResponse errorResponse) {
		if (!this.activity.isFinishing()) {
			CommonUtil.showAlert(this.activity, "提示", "网络异常，请重试",
					new NetworkRetryListener(this), new NetworkKeyListener(
							this));
		}
	}
}
