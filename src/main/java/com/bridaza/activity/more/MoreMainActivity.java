/*
 * Shows a menu screen and sends each tap to another screen. onCreate calls initView to inflate the
 * layout and look up the rows, then setListener makes this activity the shared click handler, so
 * initView must run first or the fields are still null. onClick turns the tapped view's id into an
 * Intent and starts it. Web pages get title and url extras, and the history screen gets a type
 * extra. The update-history row compares the installed version with the published one and shows a
 * dialog, and the quit button logs out and ends the process.
 */
package com.bridaza.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridaza.R;
import com.bridaza.activity.WebViewActivity;
import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.util.Tools;

/**
 * 更多 首页
 *
 */
public class MoreMainActivity extends BaseActivity implements View.OnClickListener {

	// 免责声明菜单
	private LinearLayout mDisclaimerLinearLayout;
	// 意见反馈菜单
	private LinearLayout mFeedbackLinearLayout;
	// 使用说明菜单
	private LinearLayout mInstructionsForUseLinearLayout;
	// 发布版本
	private LinearLayout mUpdateHistroyLinearLayout;
	// 黄金历史行情
	private LinearLayout mGoldHistoryLinearLayout;
	// 白银历史记录
	private LinearLayout mSilverHistoryLinearLayout;
	// 品牌黄金
	private LinearLayout mBrandGoldLinearLayout;
	// 金银比ETF（黄金）
	private LinearLayout mEtfLinearLayout;
	// 黄金/白银/汇率换算
	private LinearLayout mPriceCalLinearLayout;
	//天通银T+D延期补偿费
	private LinearLayout mTdChargesLinearLayout;
	// 账户信息
	private LinearLayout mAccountInfoLinearLayout;
	// 关于我们
	private LinearLayout mAboutUsLinearLayout;
	// 金，银，原油百分比
	private LinearLayout mAuAgUsOilLinearLayout;
	// 系统设置菜单
	private LinearLayout mSystemSettingLinearLayout;
	// 退出按钮
	private Button mQuitButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every lookup depends on setContentView having run first, and each id must exist in
	 * more_view; a missing id leaves its field null and setListener then fails on it.
	 */
	private void initView() {

		setContentView(R.layout.more_view);

		mDisclaimerLinearLayout = (LinearLayout) findViewById(R.id.disclaimerLinearLayout);
		mFeedbackLinearLayout = (LinearLayout) findViewById(R.id.feedbackLinearLayout);
		mInstructionsForUseLinearLayout = (LinearLayout) findViewById(R.id.instructionsForUseLinearLayout);

		mGoldHistoryLinearLayout = (LinearLayout) findViewById(R.id.goldHistoryLinearLayout);
		mSilverHistoryLinearLayout = (LinearLayout) findViewById(R.id.silverHistoryLinearLayout);

		mSystemSettingLinearLayout = (LinearLayout) findViewById(R.id.systemSettingLinearLayout);
		mPriceCalLinearLayout = (LinearLayout) findViewById(R.id.priceCalLinearLayout);
		mAccountInfoLinearLayout = (LinearLayout) findViewById(R.id.accountInformationLinearLayout);

		mAboutUsLinearLayout = (LinearLayout) findViewById(R.id.aboutUsLinearLayout);
		mAuAgUsOilLinearLayout = (LinearLayout) findViewById(R.id.auAgUsOilPercentLinearLayout);
		mUpdateHistroyLinearLayout = (LinearLayout) findViewById(R.id.updateHistoryLinearLayout);

		mBrandGoldLinearLayout = (LinearLayout) findViewById(R.id.brandGoldLinearLayout);
		mEtfLinearLayout = (LinearLayout) findViewById(R.id.etfLinearLayout);
		mTdChargesLinearLayout = (LinearLayout) findViewById(R.id.tdChargesLinearLayout);

		mQuitButton = (Button) findViewById(R.id.quitButton);
	}

	/**
	 * Fourteen rows share this activity's onClick, which tells them apart by view id; the quit
	 * button gets its own listener instead.
	 */
	private void setListener() {
		mDisclaimerLinearLayout.setOnClickListener(this);
		mFeedbackLinearLayout.setOnClickListener(this);
		mInstructionsForUseLinearLayout.setOnClickListener(this);

		mGoldHistoryLinearLayout.setOnClickListener(this);
		mSilverHistoryLinearLayout.setOnClickListener(this);

		mSystemSettingLinearLayout.setOnClickListener(this);
		mPriceCalLinearLayout.setOnClickListener(this);
		mAccountInfoLinearLayout.setOnClickListener(this);

		mAboutUsLinearLayout.setOnClickListener(this);
		mAuAgUsOilLinearLayout.setOnClickListener(this);
		mUpdateHistroyLinearLayout.setOnClickListener(this);

		mBrandGoldLinearLayout.setOnClickListener(this);
		mEtfLinearLayout.setOnClickListener(this);
		mTdChargesLinearLayout.setOnClickListener(this);

		mQuitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Logout is done first, and then the process is ended through the base-class
				// helper.
				AccountLogic.getInstance().logout(MoreMainActivity.this);
				killMyProcess(MoreMainActivity.this);
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The Intent starts empty so that cases calling only setClass can fill it in, while other
		// cases replace it with a new one; the Bundle is attached only for the three web-page
		// items.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.disclaimerLinearLayout:
			// WebViewActivity is handed the page title and address under the title and url keys;
			// the disclaimer, about-us and instructions items differ only in these two values.
			bundle.putString("title", getResources().getString(R.string.disclaimer));
			bundle.putString("url", Api.WebUrl.DISCLAIMER);
			intent = new Intent(MoreMainActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			break;
		case R.id.feedbackLinearLayout:
			intent.setClass(MoreMainActivity.this, FeedbackActivity.class);
			break;
		case R.id.aboutUsLinearLayout:
			bundle.putString("title", getResources().getString(R.string.about_us));
			bundle.putString("url", Api.WebUrl.ABOUT_US);
			intent = new Intent(MoreMainActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);
			break;
		case R.id.updateHistoryLinearLayout:
			// Only the version check runs here; the Intent keeps no target class, and any
			// exception from starting it below is ignored.
			checkUpdate();
			break;
		case R.id.instructionsForUseLinearLayout:
			bundle.putString("title", getResources().getString(R.string.instructions_for_use));
			bundle.putString("url", Api.WebUrl.INSTRUCTION);
			intent = new Intent(MoreMainActivity.this, WebViewActivity.class);
			intent.putExtras(bundle);

			break;
		case R.id.goldHistoryLinearLayout:
			intent.setClass(MoreMainActivity.this,
					MetalsHistoryActivity.class);
			// One history screen serves three rows, and type 0, 1 or 2 tells it whether the gold,
			// silver or gold/silver/oil percentage row was tapped.
			intent.putExtra("type", 0);
			break;
		case R.id.silverHistoryLinearLayout:
			intent.setClass(MoreMainActivity.this,
					MetalsHistoryActivity.class);
			intent.putExtra("type", 1);
			break;
		case R.id.auAgUsOilPercentLinearLayout:
			intent.setClass(MoreMainActivity.this,
					MetalsHistoryActivity.class);
			intent.putExtra("type", 2);
			break;
		case R.id.brandGoldLinearLayout:
			intent = new Intent(MoreMainActivity.this, BrandGoldActivity.class);
			break;
		case R.id.etfLinearLayout:
			intent = new Intent(MoreMainActivity.this, EtfActivity.class);
			break;
		case R.id.tdChargesLinearLayout:
			intent = new Intent(MoreMainActivity.this, TDDeferredChargesActivity.class);
			break;
		case R.id.priceCalLinearLayout:
			intent.setClass(MoreMainActivity.this,
					PriceConversionActivity.class);
			break;
		case R.id.accountInformationLinearLayout:
			intent.setClass(MoreMainActivity.this, AccountMainActivity.class);
			break;
		case R.id.systemSettingLinearLayout:
			intent.setClass(MoreMainActivity.this,
					SystemSettingActivity.class);
			break;
		default:
			break;
		}

		// Any exception from startActivity is swallowed, so a tap that yields no usable Intent
		// leaves the menu as it is.
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// An update is offered only when the installed version is strictly lower than the version
		// held by InitData; equal versions count as current.
		if (Tools.getAppVersion(this) < InitData.getInstance(this).getVersion()) {
			// The sure-button listener is set before the dialog is shown; when pressed it starts
			// the update and then closes the dialog.
			getTipDialog().setSureButtonClickListener("升级", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doNewVersionUpdate();
					getTipDialog().dismiss();
				}
			});
			showTipDialog("您的软件不是最新版本，我们建议您升级到最新版获得更好的体验");
		} else {
			showTipDialog("您的软件为最新版本");
		}
	}

}
