/*
 * Shows the detail screen for one points-mall product, chosen by the "id" extra, as either a
 * product open for redemption or an order the user has already redeemed. MallLogic's mall type at
 * onStart decides which. Both refresh methods look the id up in MallLogic's cached list, fill in
 * the image, name, cost and the user's credits, and load the product's detail page into the
 * WebView. They also show a progress dialog that the WebChromeClient closes when loading reaches
 * 100. Cancelling an order goes through MallProductCancelOrderService, and its outcome returns as
 * a broadcast on "com.bridaza.mallProductReceiver", which is only received between onStart and
 * onStop.
 */
package com.bridaza.activity.mall;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.bean.MallProductBean;
import com.bridaza.bean.MallProductGotBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.logic.AccountLogic;
import com.bridaza.logic.MallLogic;
import com.bridaza.service.mall.MallProductCancelOrderService;
import com.bridaza.service.mall.MallProductGotListService;
import com.bridaza.util.LoadImageUtil;
import com.bridaza.util.Tools;

/**
 * 积分商店产品详情Activity
 */
public class MallProductActivity extends BaseActivity {

	private WebView mProductDetailWebView;
	private ImageView mProductImageView;
	private TextView mProductNameTextView;
	private TextView mUserIntergationTextView;
	private TextView mCostTextView;
	private Button mGetProductButton;

	/**
	 * Id from the "id" extra, or 0 when the extra is absent; it is matched against getId() of the
	 * cached beans.
	 */
	private int mId;

	/**
	 * Both service intents are built once in initView and reused by every startService call;
	 * neither carries extras.
	 */
	private Intent mMallGotDataService;
	private Intent mMallCancelOrderService;

	/**
	 * Only broadcasts with exactly this action reach the receiver, and only while it is
	 * registered, so a reply sent after onStop is not handled.
	 */
	private ActivityReceiver mReceiver = new ActivityReceiver();
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.mallProductReceiver");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the flag is already in place while the base class's
		// onCreate runs.
		setNeedLogin(true);

		super.onCreate(savedInstanceState);

		mId = this.getIntent().getIntExtra("id", 0);

		initView();
	}

	@Override
	protected void onStart() {
		// Paired with unregisterReceiver in onStop; each start registers once and each stop
		// removes it.
		this.registerReceiverNotExported(mReceiver, mIntentFilter);

		super.onStart();

		// Nothing is filled in unless logged in. Mall type 0 selects the redeemable-product view,
		// and any other value selects the redeemed-order view.
		if (AccountLogic.getInstance().isHasLogin()) {
			if (MallLogic.getInstance().getMallType() == 0) {
				refreshView();
			} else {
				refreshCancelView();
			}
		}
	}

	@Override
	protected void onStop() {
		this.unregisterReceiver(mReceiver);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		this.setContentView(R.layout.mall_product_view);

		mProductImageView = (ImageView) findViewById(R.id.mallProductImageView);
		mProductNameTextView = (TextView) findViewById(R.id.mallProductNameTextView);
		mCostTextView = (TextView) findViewById(R.id.mallProductIntegrationTextView);
		mUserIntergationTextView = (TextView) findViewById(R.id.mallUserIntegrationTextView);

		mGetProductButton = (Button) findViewById(R.id.mallProductImmediateGetButton);
		mProductDetailWebView = (WebView) findViewById(R.id.mallProductWebView);
		mProductDetailWebView.getSettings().setSupportZoom(true);
		mProductDetailWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mProductDetailWebView.getSettings().setBuiltInZoomControls(true);

		mMallGotDataService = new Intent(this, MallProductGotListService.class);
		mMallCancelOrderService = new Intent(this, MallProductCancelOrderService.class);

		findViewById(R.id.accountImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MallProductActivity.this.getBaseContext(), AccountMainActivity.class);
				startActivity(intent);
			}
		});

		// Closes the progress dialog that both refresh methods open after loadUrl, once the page
		// reports 100 percent.
		this.mProductDetailWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismissProgressDialog();
				}
			}
		});
	}

	/**
	 * 刷新已兑换商品界面
	 */
	private void refreshCancelView() {
		// Starts from an empty bean, so if no cached order has getId() equal to mId, the code
		// below reads an empty bean's values instead of failing the lookup.
		MallProductGotBean mallProductGotBean = new MallProductGotBean();
		List<MallProductGotBean> mallProductGotBeans = MallLogic.getInstance().getMallProductsGotInfoBean().getMallProductGotBeans();

		for (MallProductGotBean productGotBean : mallProductGotBeans) {
			if (productGotBean.getId() == mId) {
				mallProductGotBean = productGotBean;

				break;
			}
		}

		// The third argument joins name and product id, so the name "Mug" with product id 12 gives
		// "Mug12".
		LoadImageUtil.getInstance().loadImageByUrl(mallProductGotBean.getImageUrl(), mProductImageView,
				mallProductGotBean.getProductName() + mallProductGotBean.getProductId());
		mProductNameTextView.setText(mallProductGotBean.getProductName());
		int credits = AccountLogic.getInstance().getAccountInfoBean().getCredits();
		String needIntegration = "需要积分：" + mallProductGotBean.getCost();
		String userIntegration = "我的积分：" + credits;
		mCostTextView.setText(needIntegration);
		mUserIntergationTextView.setText(userIntegration);

		// 状态小于103的订单可以取消
		if (mallProductGotBean.getStatus() < 103) {
			mGetProductButton.setVisibility(View.VISIBLE);
			mGetProductButton.setText(R.string.cancel_get);

			// The order id is stored in MallLogic before any click, because the cancel intent
			// itself carries no id.
			MallLogic.getInstance().setCancelOrderId(mallProductGotBean.getId());

			mGetProductButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cancel service starts only from the confirm button; closing the dialog
					// any other way leaves the order unchanged.
					getTipDialog().setContent("是否取消订单？");
					getTipDialog().setSureButtonClickListener("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getTipDialog().dismiss();

							showProgressDialog(R.string.data_loading);
							startService(mMallCancelOrderService);
						}
					});
					getTipDialog().show();
				}
			});
		} else {
			mGetProductButton.setVisibility(View.GONE);
		}

		// The placeholder takes the product id, not the order id from getId(); productId 12 turns
		// "@pid" into "12".
		String url = Api.Mall.MALL_PRODUCT_DETAIL;
		url = url.replace("@pid", mallProductGotBean.getProductId() + "");

		mProductDetailWebView.loadUrl(Tools.getInstance().formatUrl(this, url));

		showProgressDialog(R.string.data_loading);
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// Same steps as refreshCancelView, but it uses the product list, and getId() is both the
		// match key and the id put into the detail URL.
		MallProductBean mallProductBean = new MallProductBean();
		List<MallProductBean> mallProductBeans = MallLogic.getInstance().getMallProductsInfoBean().getMallProductBeans();

		for (MallProductBean productBean : mallProductBeans) {
			if (productBean.getId() == mId) {
				mallProductBean = productBean;

				break;
			}
		}

		LoadImageUtil.getInstance().loadImageByUrl(mallProductBean.getProductImage(), mProductImageView,
				mallProductBean.getProductName() + mallProductBean.getId());
		mProductNameTextView.setText(mallProductBean.getProductName());
		int credits = AccountLogic.getInstance().getAccountInfoBean().getCredits();
		String needIntegration = "需要积分：" + mallProductBean.getCost();
		String userIntegration = "我的积分：" + credits;
		mCostTextView.setText(needIntegration);
		mUserIntergationTextView.setText(userIntegration);

		// Cost is a string parsed as a float, so credits of 500 against a cost of "499.5" show the
		// button, while a cost of "500.5" hides it. A non-numeric cost makes parseFloat throw
		// NumberFormatException.
		if (credits >= Float.parseFloat(mallProductBean.getCost())) {
			mGetProductButton.setVisibility(View.VISIBLE);
			mGetProductButton.setText(R.string.immediately_get);
			mGetProductButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MallProductActivity.this, MallSubmitInfoActivity.class);
					intent.putExtra("id", mId);
					MallProductActivity.this.startActivity(intent);
				}
			});
		} else {
			mGetProductButton.setVisibility(View.GONE);
		}

		String url = Api.Mall.MALL_PRODUCT_DETAIL;
		url = url.replace("@pid", mallProductBean.getId() + "");

		mProductDetailWebView.loadUrl(Tools.getInstance().formatUrl(this, url));

		showProgressDialog(R.string.data_loading);
	}

	/**
	 * 获取已兑换商品数据
	 */
	private void getProductGotData() {
		showProgressDialog(R.string.data_loading);
		startService(mMallGotDataService);
	}

	/**
	 * Activity广播接收器
	 */
	private class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a "flag" extra reads 0, which matches no case and is ignored.
			int flag = intent.getExtras().getInt("flag");

			switch (flag) {
			// Flag 100 is the reply to the redeemed-list reload. Stat 200 redraws the order view
			// from the new list; any other stat shows the returned data as a message.
			case 100:
				dismissProgressDialog();

				ResultBean getProductResult = MallLogic.getInstance().getMallProductGotResult();

				switch (getProductResult.getStat()) {
				case 200:
					refreshCancelView();

					break;
				default:
					showPrompt(getProductResult.getData());

					break;
				}

				break;
			// Flag 200 is the cancel reply. The message is shown whatever the outcome, and the
			// list is fetched again, so the screen is redrawn by the flag 100 broadcast that
			// follows.
			case 200:
				dismissProgressDialog();

				ResultBean cancelOrderResult = MallLogic.getInstance().getMallCancelOrderResult();

				refreshUserInfo();
				showPrompt(cancelOrderResult.getData());

				getProductGotData();

				break;
			}
		}
	}
}
