/*
 * Shows one screen that switches between a login form and an account summary, depending on whether
 * AccountLogic reports a logged-in user. Each network action runs as an Android service started
 * from an Intent built in initService. Inputs are handed over through setters on the AccountLogic
 * singleton before the service starts. Results come back as a broadcast with the action
 * "com.bridaza.AccountMainReceiver", whose integer "flag" extra picks which AccountLogic result
 * getter the receiver reads. The receiver is registered in onStart and unregistered in onStop,
 * which also stops all six services, so results arriving while the screen is stopped are not
 * handled here. After a successful result the screen re-reads AccountLogic and redraws through
 * refreshAccountData.
 */
package com.bridaza.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.activity.mall.MallCreditsActivity;
import com.bridaza.activity.more.ContactUsActivity;
import com.bridaza.bean.AccountInfoBean;
import com.bridaza.bean.AccountLevelBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountInfoRefreshService;
import com.bridaza.service.account.AccountLoginService;
import com.bridaza.service.account.AccountModifyPhoneService;
import com.bridaza.service.account.AccountModifyQQService;
import com.bridaza.service.account.AccountModifyUserInfoService;
import com.bridaza.service.account.AccountSendVerificationService;
import com.bridaza.util.Tools;
import com.bridaza.view.ModifyInfoDialog;
import com.bridaza.view.ModifyPhoneQQDialog;

import java.util.List;

/**
 * Acts as the single click listener for every control wired in setListener; onClick dispatches on
 * the clicked view's id.
 */
public class AccountMainActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			}
		} catch (Exception ex) {

		}
	}

	/**************************** 视图 ******************************************/

	/**** 页面 ****/
	// 登录视图
	private View mLoginView;

	// 账号信息视图
	private View mAccountInfoView;

	/**** 控件 ****/
	// 登录页面返回按钮
	private View mBackView;

	// 用户名称
	private EditText mUserNameEditText;

	// 用户密码
	private EditText mUserPwdEditText;

	// 登录按钮
	private Button mLoginButton;

	// 注册视图
	private LinearLayout mRegisterLinearLayout;

	// 记住密码按钮
	private ImageView mRememberPasswordImageView;

	// 找回密码
	private TextView mFindPasswordTextView;

	/** 帐号视图 **/

	// 账号刷新
	private ImageView mRefreshImageView;

	// 客服
	private ImageView mCallImageView;

	// 账号等级
	private TextView mAccountLevleTextView;

	// 用户等级图标
	private ImageView mUserLevelImageView;

	// 已享服务文字说明（此用户可享受的服务包含）
	private TextView mHadServiceExplanationTextView;

	// 已享服务描述
	private TextView mHadServiceTextView;

	// 如何升级
	private TextView mHowToUpdateTextView;

	// 如何升级视图
	private View mAccountUpdateView;

	// 如何升级服务包含
	private View mAccountUpdateServiceView;

	// 用户ID
	private TextView mUserIDTextView;

	// 昵称
	private TextView mNickNameTextView;

	// 名字
	private TextView mNameTextView;

	// 手机号
	private TextView mPhoneTextView;

	// QQ号
	private TextView mQQTextView;

	// 绑定手机图标
	private ImageView mAccountPhoneBindImageView;

	// 绑定QQ图标
	private ImageView mAccountQQBindImageView;

	// 现金
	private TextView mCashTextView;

	// 红利
	private TextView mBonusTextView;

	// 冻结
	private TextView mFreezeTextView;

	// 积分
	private TextView mAccountCreditsTextView;

	// 积分点击区域
	private View mAccountCreditsView;

	// 更改密码
	private RelativeLayout mChangePasswordRelativeLayout;

	// 进站历史记录
	private RelativeLayout mConsumerHistoryRelativeLayout;

	// 充值历史
	private RelativeLayout mRechargeHistoryRelativeLayout;

	// 登出按钮
	private Button mLogoutButton;

	// 充值按钮
	private Button mRechargeButton;

	// 进度视图
	private LinearLayout mAccountProgressTextLinearLayout;

	// 状态进度条
	private ProgressBar mAccountStatusBar;

	// 状态进度文字
	private TextView mAccountStatusTextView;

	// 昵称修改
	private Button mAccountNickNameModifyButton;

	// 名称修改
	private Button mAccountNameModifyButton;

	// 手机号绑定按钮
	private Button mAccountPhoneBindButton;

	// QQ绑定按钮
	private Button mAccountQQBindButton;
	
	// 红利提示图标
	private ImageView mBonusInfoImageView;
	
	// 冻结金提示图标
	private ImageView mFreezeInfoImageView;

	/**************************** 其他控件 **************************************/
	// 用户修改个人信息对话框
	private ModifyInfoDialog mModifyInfoDialog;

	// 用户修改手机号/QQ号对话框
	private ModifyPhoneQQDialog mModifyPhoneQQDialog;

	/**************************** 逻辑 ******************************************/
	// 账号过滤器
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.AccountMainReceiver");
	/**
	 * Created once with the activity and reused for every register/unregister pair in onStart and
	 * onStop; as an inner class it calls the activity's methods directly.
	 */
	private AccountMainReceiver mAccountMainReceiver = new AccountMainReceiver();

	/**************************** 服务 ******************************************/
	// 用户登录服务
	private Intent mUserLoginService;

	// 用户修改信息服务
	private Intent mModifyInfoService;

	// 用户修改手机号码服务
	private Intent mModifyPhoneService;

	// 用户修改QQ服务
	private Intent mModifyQQService;

	// 发送验证码服务
	private Intent mSendVerificationService;

	// 刷新用户信息服务
	private Intent mRefreshAccountService;

	/**
	 * The order matters here. initService must build the Intents before initView, because initView
	 * ends in refreshView, which may start the login service for auto-login. initView must look up
	 * the views before setListener attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initService();
		this.initView();
		// The phone/QQ dialog is created once and reused for both modes, whereas the nickname/name
		// dialog is rebuilt on every modifyInfo call.
		this.mModifyPhoneQQDialog = new ModifyPhoneQQDialog(this);
		this.setListener();
	}

	@Override
	protected void onStart() {
		// Registering before the refresh below puts the receiver in place before the refresh
		// service can broadcast its flag-100 result.
		this.registerReceiverNotExported(mAccountMainReceiver, mIntentFilter);
		super.onStart();

		// Only a logged-in session triggers this. refreshAccountInfo asks the service for fresh
		// data, while refreshView and refreshAccountData draw at once what AccountLogic already
		// holds. The screen therefore shows cached values until the flag-100 broadcast redraws it.
		if (AccountLogic.getInstance().isHasLogin()) {
			this.refreshAccountInfo();
			this.refreshView();
			this.refreshAccountData();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart. Stopping a service that is not running has no
		// effect, so all six Intents can be stopped whether or not they were started.
		this.unregisterReceiver(mAccountMainReceiver);
		this.stopService(this.mModifyInfoService);
		this.stopService(this.mModifyPhoneService);
		this.stopService(this.mModifyQQService);
		this.stopService(this.mRefreshAccountService);
		this.stopService(this.mSendVerificationService);
		this.stopService(this.mUserLoginService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * 方法名称：initView 功能描述：初始化视图
	 */
	private void initView() {
		// The layout holds both the login view and the account view; refreshView later decides
		// which one is visible.
		this.setContentView(R.layout.account_main_view);

		/**** 视图 ****/
		// 登陆视图
		this.mLoginView = findViewById(R.id.accountLoginView);

		// 账号信息视图
		this.mAccountInfoView = findViewById(R.id.accountInfoView);

		// 账号等级
		this.mAccountLevleTextView = (TextView) findViewById(R.id.accountLevelNameTextView);

		// 已享服务文字说明
		this.mHadServiceExplanationTextView = (TextView) findViewById(R.id.hadServiceExplanationTextView);

		// 已享服务描述
		this.mHadServiceTextView = (TextView) findViewById(R.id.hadServiceTextView);

		// 如何升级
		this.mHowToUpdateTextView = (TextView) findViewById(R.id.howToUpdateTextView);

		// 如何升级服务包含
		this.mAccountUpdateServiceView = findViewById(R.id.accountUpdateServiceLinearLayout);

		// 如何升级视图
		this.mAccountUpdateView = findViewById(R.id.accountUpdateView);

		/**** 控件 ****/
		// 账号登陆视图
		this.initLoginView();

		// 账号信息视图
		this.initAccountInfoView();

		// 刷新视图
		this.refreshView();
	}

	/**
	 * 
	 * 方法名称：initLoginView 功能描述：初始化账号登录视图
	 */
	private void initLoginView() {
		// 账号登陆返回按钮
		this.mBackView = findViewById(R.id.accountBackView);

		// 用户名称
		this.mUserNameEditText = (EditText) findViewById(R.id.loginNameEditText);

		// 用户密码
		this.mUserPwdEditText = (EditText) findViewById(R.id.loginPwdEditText);

		// 登陆按钮
		this.mLoginButton = (Button) findViewById(R.id.loginButton);

		// 注册
		this.mRegisterLinearLayout = (LinearLayout) findViewById(R.id.registerLinearLayout);

		// 记住密码按钮
		this.mRememberPasswordImageView = (ImageView) findViewById(R.id.rememberPasswordImageView);

		// 找回密码
		this.mFindPasswordTextView = (TextView) findViewById(R.id.forgetPasswordTextView);
	}

	/**
	 * 
	 * 方法名称：initAccountInfoView 功能描述：初始化账号信息视图
	 */
	private void initAccountInfoView() {
		// 用户等级图标
		this.mUserLevelImageView = (ImageView) findViewById(R.id.userLevelImageView);

		// 客服
		this.mCallImageView = (ImageView) findViewById(R.id.accountCallImageView);

		// 刷新
		this.mRefreshImageView = (ImageView) findViewById(R.id.refreshImageView);

		// 用户ID
		this.mUserIDTextView = (TextView) findViewById(R.id.accountUserIdTextView);

		// 昵称
		this.mNickNameTextView = (TextView) findViewById(R.id.accountNickNameTextView);

		// 名字
		this.mNameTextView = (TextView) findViewById(R.id.accountNameTextView);

		// 手机号
		this.mPhoneTextView = (TextView) findViewById(R.id.accountPhoneTextView);

		// QQ号
		this.mQQTextView = (TextView) findViewById(R.id.accountQQTextView);

		// 现金
		this.mCashTextView = (TextView) findViewById(R.id.accountCashTextView);

		// 红利
		this.mBonusTextView = (TextView) findViewById(R.id.accountBonusTextView);

		// 冻结
		this.mFreezeTextView = (TextView) findViewById(R.id.accountFreezeTextView);

		// 积分
		this.mAccountCreditsTextView = (TextView) findViewById(R.id.accountCreditsTextView);

		// 积分点击区域
		this.mAccountCreditsView = findViewById(R.id.accountCreditsLinearLayout);

		// 更改密码
		this.mChangePasswordRelativeLayout = (RelativeLayout) findViewById(R.id.accountChangePasswordRelativeLayout);

		// 进站历史记录
		this.mConsumerHistoryRelativeLayout = (RelativeLayout) findViewById(R.id.accountCosumerHistoryRelativeLayout);

		// 充值记录
		this.mRechargeHistoryRelativeLayout = (RelativeLayout) findViewById(R.id.accountRechargeHistoryRelativeLayout);

		// 登出
		this.mLogoutButton = (Button) findViewById(R.id.accountLogOutButton);

		// 充值
		this.mRechargeButton = (Button) findViewById(R.id.accountRechargeButton);

		// 绑定手机
		this.mAccountPhoneBindButton = (Button) findViewById(R.id.accountPhoneBindButton);

		// 绑定QQ
		this.mAccountQQBindButton = (Button) findViewById(R.id.accountQQBindButton);

		// 绑定手机图标
		this.mAccountPhoneBindImageView = (ImageView) findViewById(R.id.accountPhoneBindImageView);

		// 绑定QQ图标
		this.mAccountQQBindImageView = (ImageView) findViewById(R.id.accountQQBindImageView);

		// 昵称修改
		this.mAccountNickNameModifyButton = (Button) findViewById(R.id.accountNickNameModifyButton);

		// 名称修改
		this.mAccountNameModifyButton = (Button) findViewById(R.id.accountNameModifyButton);

		// 状态进度条
		this.mAccountStatusBar = (ProgressBar) findViewById(R.id.accountProgressBar);

		// 状态进度文字
		this.mAccountStatusTextView = (TextView) findViewById(R.id.accountStatusTextView);

		// 进度文字视图
		this.mAccountProgressTextLinearLayout = (LinearLayout) findViewById(R.id.accountProgressTextLinearLayout);
		
		// 红利提示图标
		this.mBonusInfoImageView = (ImageView) findViewById(R.id.bonusInfoImageView);
		
		// 冻结金提示图标
		this.mFreezeInfoImageView = (ImageView) findViewById(R.id.freezeInfoImageView);
	}

	/**
	 * 
	 * 方法名称：setListener 功能描述：设定监听
	 */
	private void setListener() {
		// 账号登陆
		this.mBackView.setOnClickListener(this);
		// Each of these views sends its clicks to this activity's onClick, which tells them apart
		// by id.
		this.mLoginButton.setOnClickListener(this);
		this.mRegisterLinearLayout.setOnClickListener(this);
		this.mFindPasswordTextView.setOnClickListener(this);

		// 账号信息
		this.mAccountUpdateServiceView.setOnClickListener(this);
		this.mCallImageView.setOnClickListener(this);
		this.mRefreshImageView.setOnClickListener(this);
		this.mChangePasswordRelativeLayout.setOnClickListener(this);
		this.mConsumerHistoryRelativeLayout.setOnClickListener(this);
		this.mRechargeHistoryRelativeLayout.setOnClickListener(this);
		this.mRechargeButton.setOnClickListener(this);
		this.mLogoutButton.setOnClickListener(this);
		this.mAccountQQBindButton.setOnClickListener(this);
		this.mAccountPhoneBindButton.setOnClickListener(this);
		// The bind icons share the bind buttons' case in onClick, so tapping a bound field's icon
		// also opens the edit dialog for that field.
		this.mAccountQQBindImageView.setOnClickListener(this);
		this.mAccountPhoneBindImageView.setOnClickListener(this);
		this.mAccountNameModifyButton.setOnClickListener(this);
		this.mAccountNickNameModifyButton.setOnClickListener(this);
		// The remember-password image toggles its own selected state in onClick; refreshView sets
		// its starting state from the stored auto-login value.
		this.mRememberPasswordImageView.setOnClickListener(this);
		this.mBonusInfoImageView.setOnClickListener(this);
		this.mFreezeInfoImageView.setOnClickListener(this);
		this.mAccountCreditsView.setOnClickListener(this);
	}

	/**
	 * 
	 * 方法名称：initService 功能描述：初始化服务
	 */
	private void initService() {
		// The login Intent uses the application context and the others use the activity. All six
		// Intents carry no extras and are reused for every start and stop.
		this.mUserLoginService = new Intent(getApplicationContext(),
				AccountLoginService.class);
		this.mModifyInfoService = new Intent(this,
				AccountModifyUserInfoService.class);
		this.mModifyPhoneService = new Intent(this,
				AccountModifyPhoneService.class);
		this.mModifyQQService = new Intent(this, AccountModifyQQService.class);
		this.mSendVerificationService = new Intent(this,
				AccountSendVerificationService.class);
		this.mRefreshAccountService = new Intent(this,
				AccountInfoRefreshService.class);
	}

	/**
	 * 
	 * 方法名称：refreshView 功能描述：刷新当前视图
	 */
	private void refreshView() {
		// When logged in, the account view replaces the login form. Otherwise the form is shown,
		// and if auto-login is stored as on, it is filled with the saved name and password.
		if (AccountLogic.getInstance().isHasLogin()) {
			this.mLoginView.setVisibility(View.GONE);
			this.mAccountInfoView.setVisibility(View.VISIBLE);
		} else {
			this.mLoginView.setVisibility(View.VISIBLE);
			this.mAccountInfoView.setVisibility(View.GONE);

			InitData initData = InitData.getInstance(this);
			boolean autoLogin = initData.getDefaultAutoLogin();
			this.mRememberPasswordImageView.setSelected(autoLogin);
			// 判断是否需要直接自动登录
			if (autoLogin) {
				String name = initData.getUserName();
				this.mUserNameEditText.setText(name);
				this.mUserPwdEditText.setText(initData.getPassword());

				// A non-empty saved name starts the login service without a progress dialog; its
				// result arrives in the receiver as flag 10.
				if (!name.equals("")) {
					this.startService(this.mUserLoginService);
				}
			}

		}
	}

	/**
	 * 
	 * 方法名称：modifyPhoneQQSuccess 功能描述：修改手机号码/QQ号码成功
	 */
	private void modifyPhoneQQSuccess() {
		// Closes the shared dialog before redrawing so the updated values are visible. It is
		// reached only from the flag-30 phone result; the QQ result path dismisses the dialog
		// itself.
		this.mModifyPhoneQQDialog.dismiss();
		this.showPrompt("修改成功");
		this.refreshAccountData();
	}

	/**
	 * 
	 * 方法名称：refreshAccountInfo 功能描述：刷新账号数据
	 */
	private void refreshAccountInfo() {
		// The progress dialog opened here is closed when the flag-100 broadcast arrives, on
		// success or failure.
		this.showProgressDialog(R.string.data_loading);
		this.startService(this.mRefreshAccountService);
	}

	/**
	 * 
	 * 方法名称：refreshAccountData 功能描述：刷新账号显示数据
	 */
	private void refreshAccountData() {
		// 关闭虚拟键盘
		this.hideSoftKeyboard();
		// Calls refreshView first so the visible view matches the login state before its fields
		// are filled.
		this.refreshView();
		// Every value below comes from the data AccountLogic already holds; no request is made
		// here.
		AccountInfoBean accountInfoBean = AccountLogic.getInstance()
				.getAccountInfoBean();
		// 设置账号信息
		this.mUserIDTextView.setText(accountInfoBean.getUserToken());
		this.mNickNameTextView.setText(accountInfoBean.getNickName());
		this.mNameTextView.setText(accountInfoBean.getName());
		this.mPhoneTextView.setText(accountInfoBean.getPhone());
		this.mQQTextView.setText(accountInfoBean.getQQ());
		this.mCashTextView.setText(accountInfoBean.getCash());
		this.mFreezeTextView.setText(accountInfoBean.getFreeze());
		this.mBonusTextView.setText(accountInfoBean.getBonus());
		// Concatenating with a string converts the credits value to text before it is displayed.
		this.mAccountCreditsTextView.setText(accountInfoBean.getCredits() + "");

		// 账号等级ID：0、100、200、300
		// 升级体系
		List<AccountLevelBean> levelBeans = AccountLogic.getInstance()
				.getLevelBeans();
		// This fresh bean is the fallback when no level in the list matches the account's level
		// ID; its fields then keep their default values.
		AccountLevelBean accountLevelBean = new AccountLevelBean();
		// 等级ID匹配
		for (AccountLevelBean levelBean : levelBeans) {
			// The first entry with a matching ID wins. For example, account level 200 in a list
			// ordered 0, 100, 200, 300 picks the third entry.
			if (levelBean.getID() == accountInfoBean.getLevel()) {
				accountLevelBean = levelBean;
				break;
			}
		}

		// 绑定设置
		// 手机号
		if (accountInfoBean.getPhoneIsValid() == 0) {
			// A phone validity flag of 0 shows the bind button; any other value shows the bound
			// icon. Both are clickable and open the same dialog.
			this.mAccountPhoneBindButton.setVisibility(View.VISIBLE);
			this.mAccountPhoneBindImageView.setVisibility(View.GONE);
		} else {
			this.mAccountPhoneBindButton.setVisibility(View.GONE);
			this.mAccountPhoneBindImageView.setVisibility(View.VISIBLE);
		}

		// QQ号
		if (accountInfoBean.getQQIsValid() == 0) {
			// Uses the same rule for QQ: 0 shows the bind button, any other value shows the bound
			// icon.
			this.mAccountQQBindButton.setVisibility(View.VISIBLE);
			this.mAccountQQBindImageView.setVisibility(View.GONE);
		} else {
			this.mAccountQQBindButton.setVisibility(View.GONE);
			this.mAccountQQBindImageView.setVisibility(View.VISIBLE);
		}

		// 账号等级文字描述
		this.mAccountLevleTextView.setText(accountLevelBean.getName());

		// 当前账号已享服务
		this.mHadServiceTextView.setText(accountLevelBean.getService());
		// 已享服包含说明
		if (accountLevelBean.getID() == 0) {
			// Level 0 gets a plain heading, and every other level names the entry just before it
			// in the list.
			this.mHadServiceExplanationTextView.setText("可享受服务：");
		} else {
			// For example, level 200 at index 2 gives count 2 and reads entry 1, so the heading
			// names the level 100 entry followed by "所有服务及：". This relies on the list being in
			// level order.
			int count = levelBeans.indexOf(accountLevelBean);
			String explanation = "可享受" + levelBeans.get(count - 1).getName()
					+ "所有服务及：";
			this.mHadServiceExplanationTextView.setText(explanation);
		}

		// 是否显示如何升级
		if (accountLevelBean.getUpgrade() == null
				|| accountLevelBean.getUpgrade().equals("")) {
			// A null or empty upgrade text hides the whole how-to-upgrade block; otherwise the
			// block is shown with that text.
			this.mAccountUpdateView.setVisibility(View.GONE);

		} else {
			this.mAccountUpdateView.setVisibility(View.VISIBLE);
			// 如何升级
			this.mHowToUpdateTextView.setText(accountLevelBean.getUpgrade());
		}

		// 是不是显示如何升级
		if (accountLevelBean.getID() == 300 || accountLevelBean.getID() == 0) {
			// The upgrade-services entry is hidden only for level IDs 0 and 300, and shown for
			// every other ID, including 100 and 200.
			this.mAccountUpdateServiceView.setVisibility(View.GONE);
		} else {
			this.mAccountUpdateServiceView.setVisibility(View.VISIBLE);
		}

		// 等级头像（根据等级切换头像）
		// 状态进度
		// 状态进度文字
		switch (accountLevelBean.getID()) {
		// Each known level ID sets the status label, progress value and level icon together. For
		// example, 200 gives "未入金" and progress 70. An ID outside the four cases leaves all three
		// as they were last set.
		case 0:
			this.mAccountStatusTextView.setText("未验证");
			this.mAccountStatusBar.setProgress(10);
			this.mUserLevelImageView.setImageResource(R.drawable.icon_custom);
			break;

		case 100:
			this.mAccountStatusTextView.setText(R.string.yet_account);
			this.mAccountStatusBar.setProgress(40);
			this.mUserLevelImageView.setImageResource(R.drawable.icon_ag);
			break;

		case 200:
			this.mAccountStatusTextView.setText("未入金");
			this.mAccountStatusBar.setProgress(70);
			this.mUserLevelImageView.setImageResource(R.drawable.icon_au);
			break;

		case 300:
			this.mAccountStatusTextView.setText("VIP");
			this.mAccountStatusBar.setProgress(100);
			this.mUserLevelImageView.setImageResource(R.drawable.icon_diamond);
			break;

		default:
			break;
		}

		// 修改进度条下面的状态说明颜色
		int count = levelBeans.indexOf(accountLevelBean);
		// count is the matched level's index in the list. Each progress label child at index i
		// turns white before that index, takes the account_status colour at it, and takes the
		// default colour after it. For example, count 2 with four levels gives children 0 and 1
		// white, child 2 highlighted and child 3 default. When the fallback bean was used, indexOf
		// returns -1, so every label takes the default colour.
		TextView tempTextView = null;
		// The progress layout must hold at least as many TextView children as there are levels,
		// since each child is cast and coloured by index.
		for (int i = 0; i < levelBeans.size(); i++) {
			tempTextView = (TextView) this.mAccountProgressTextLinearLayout
					.getChildAt(i);

			// 设置文字颜色
			if (i < count) {
				tempTextView.setTextColor(getResources().getColor(R.color.white));
			} else if (i == count) {
				tempTextView.setTextColor(getResources().getColor(
						R.color.account_status));
			} else {
				tempTextView.setTextColor(getResources().getColor(
						R.color.account_status_default_font));
			}
		}
	}

	/**
	 * 
	 * 方法名称：login 功能描述：账号登录
	 */
	private void login() {
		String username = this.mUserNameEditText.getText().toString();
		String userPassword = this.mUserPwdEditText.getText().toString();

		// An empty name or password only shows a prompt; nothing is stored and no service is
		// started.
		if (username.length() < 1 || userPassword.length() < 1) {
			this.showPrompt("账号/密码不能为空");
		} else {
			// The credentials are given to AccountLogic for the login service and also saved
			// through InitData, which refreshView reads back for auto-login.
			AccountLogic.getInstance().setUserName(username);
			AccountLogic.getInstance().setUserPwd(userPassword);
			InitData.getInstance(this).setUserNameAndPassword(username,
					userPassword);
			this.showProgressDialog("正在登录...");
			// This dialog is closed when the flag-10 login result arrives in the receiver.
			this.startService(this.mUserLoginService);
		}
	}

	/**
	 * 
	 * 方法名称：logout 功能描述：登出当前账号
	 */
	private void logout() {
		// After AccountLogic.logout, refreshView re-reads the login state to decide which view to
		// show.
		AccountLogic.getInstance().logout(this);
		this.refreshView();
	}

	@Override
	public void onClick(View v) {
		// 修改是否记住密码
		boolean selected;

		// The setClass cases reuse this default Intent, while the other cases replace it with a
		// new Intent. Ids without a case fall through with no action.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.accountRechargeButton:
			intent = new Intent(AccountMainActivity.this,
					AccountRechargeActivity.class);
			this.startActivity(intent);
			break;

		case R.id.bonusInfoImageView:
			this.getTipDialog().setContent(R.string.bonus_info);
			this.getTipDialog().show();
			break;
		case R.id.freezeInfoImageView:
			this.getTipDialog().setContent(R.string.freeze_info);
			this.getTipDialog().show();
			break;
		case R.id.accountCreditsLinearLayout:
			// 积分商城
			intent = new Intent(AccountMainActivity.this,
					MallCreditsActivity.class);
			this.startActivity(intent);
			break;
		case R.id.accountUpdateServiceLinearLayout:
			intent = new Intent(AccountMainActivity.this,
					AccountUpdateServiceActivity.class);
			this.startActivity(intent);
			break;

		case R.id.accountChangePasswordRelativeLayout:
			// 修改密码
			intent = new Intent(AccountMainActivity.this,
					AccountModifyPasswordActivity.class);
			this.startActivity(intent);
			break;

		case R.id.accountCosumerHistoryRelativeLayout:
			// 进站历史记录
			intent.setClass(this, AccountConsumeHistoryActivity.class);
			this.startActivity(intent);
			break;

		case R.id.accountRechargeHistoryRelativeLayout:
			// 充值历史记录
			intent.setClass(this, AccountRechargeHistoryActivity.class);
			this.startActivity(intent);
			break;

		case R.id.accountLogOutButton:
			this.logout();
			break;

		case R.id.accountCallImageView:
			// 点击客服打开联系我们页面
			Intent callIntent = new Intent(this, ContactUsActivity.class);
			this.startActivity(callIntent);
			break;

		case R.id.refreshImageView:
			this.refreshAccountInfo();
			break;

		case R.id.rememberPasswordImageView:
			// The stored auto-login value and the view's selected state are flipped together, so
			// they stay equal for the next refreshView.
			selected = v.isSelected();
			InitData.getInstance(this).setDefaultAutoLogin(!selected);
			v.setSelected(!selected);
			break;

		case R.id.forgetPasswordTextView:
			// 找回密码
			intent = new Intent(this, AccountFindPasswordActivity.class);
			this.startActivity(intent);
			break;

		case R.id.loginButton:
			// Any progress dialog still showing is closed first; login opens its own only when
			// both fields are filled.
			this.dismissProgressDialog();
			this.login();
			break;

		case R.id.registerLinearLayout:
			// 注册
			intent.setClass(this, AccountRegisterActivity.class);
			this.startActivity(intent);
			break;

		case R.id.accountBackView:
			// 结束登陆页面
			this.finish();
			break;

		case R.id.accountNickNameModifyButton:
			// Mode 0 edits the nickname and mode 1 the name; the currently shown text pre-fills
			// the dialog.
			this.modifyInfo("修改昵称",
					this.mNickNameTextView.getText().toString(), 0);
			break;

		case R.id.accountNameModifyButton:
			this.modifyInfo("修改名字", this.mNameTextView.getText().toString(), 1);
			break;

		case R.id.accountPhoneBindButton:
		// The bind button and the bound icon share this case, so both open the phone dialog.
		case R.id.accountPhoneBindImageView:
			this.modifyPhoneQQ(true);
			break;

		case R.id.accountQQBindButton:
		case R.id.accountQQBindImageView:
			this.modifyPhoneQQ(false);
			break;
		}
	}

	/**
	 * 
	 * 方法名称：modifyPhoneQQ 功能描述：修改手机号码/qq
	 * 
	 * @param modifyPhone
	 *            true:修改手机号 false:修改QQ号
	 */
	private void modifyPhoneQQ(boolean modifyPhone) {
		// Phone mode passes a send-code listener and a confirm listener to the shared dialog; QQ
		// mode passes null in place of the send-code listener.
		if (modifyPhone) {
			// 获取验证码
			View.OnClickListener sendClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = AccountMainActivity.this.mModifyPhoneQQDialog
							.getPhoneQQ();
					Tools tools = Tools.getInstance();
					// Flags 4 and 5 from matchNum are rejected with the prompts shown; any other
					// flag counts as a valid number and goes on to the send step.
					int flag = tools.matchNum(phone);
					switch (flag) {
					case 4:
						AccountMainActivity.this.showPrompt("请输入正确的手机号码");
						break;

					case 5:
						AccountMainActivity.this.showPrompt("手机号码长度为11位");
						break;

					default:
						AccountMainActivity.this.showProgressDialog("验证码发送中...");
						// The number is put into AccountLogic before the service starts, because
						// the service Intent carries no extras; the result arrives as flag 50.
						AccountLogic.getInstance().setUserPhone(phone);
						AccountMainActivity.this
								.startService(AccountMainActivity.this.mSendVerificationService);
						break;
					}
				}
			};

			// 提交验证码
			View.OnClickListener sureClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = AccountMainActivity.this.mModifyPhoneQQDialog
							.getPhoneQQ();
					boolean isCorrect = true;

					// 验证手机号是否正确
					Tools tools = Tools.getInstance();
					// Confirm repeats the same number check as send. Only after the number passes
					// is the verification code checked for being non-empty.
					int flag = tools.matchNum(phone);
					switch (flag) {
					case 4:
						isCorrect = false;
						AccountMainActivity.this.showPrompt("请输入正确的手机号码");
						break;

					case 5:
						isCorrect = false;
						AccountMainActivity.this.showPrompt("手机号码长度为11位");
						break;
					}

					if (isCorrect) {
						// 判断验证码是否为空
						String verification = AccountMainActivity.this.mModifyPhoneQQDialog
								.getVerification();
						if (verification.length() < 1) {
							AccountMainActivity.this.showPrompt("验证码不能为空");
						} else {
							// The phone and code are stored in AccountLogic before the
							// modify-phone service starts; its result arrives as flag 30 and, on
							// 200, leads to modifyPhoneQQSuccess.
							AccountLogic.getInstance().setUserPhone(phone);
							AccountLogic.getInstance()
									.setPhoneCode(verification);
							AccountMainActivity.this.showProgressDialog("提交数据中..");
							AccountMainActivity.this
									.startService(AccountMainActivity.this.mModifyPhoneService);
						}
					}
				}
			};
			this.mModifyPhoneQQDialog.dialogShow("手机号修改", sendClick, sureClick);
		} else {
			View.OnClickListener sureClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String qq = mModifyPhoneQQDialog.getPhoneQQ();
					if (qq.length() < 1) {
						showPrompt("不能为空");
					} else {
						// The QQ number is stored through setUserPhone, the same setter the phone
						// flow uses, before the QQ service starts; its result arrives as flag 40.
						AccountLogic.getInstance().setUserPhone(qq);
						showProgressDialog("提交数据中..");
						startService(mModifyQQService);
					}
				}
			};

			this.mModifyPhoneQQDialog.dialogShow("QQ号码修改", null, sureClick);
			
		}

		// show is called after dialogShow in both modes, so the dialog opens with the title and
		// listeners just set.
		this.mModifyPhoneQQDialog.show();
	}

	/**
	 * 
	 * 方法名称：modifyInfo 功能描述：修改信息
	 * 
	 * @param mode
	 *            修改模式 0:修改昵称 1:修改名字
	 */
	private void modifyInfo(String title, String content, int mode) {
		// The mode is stored in AccountLogic before the dialog opens, so the modify-info service
		// receives the mode this way and not through its Intent.
		AccountLogic.getInstance().setModifyMode(mode);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String modifyName = mModifyInfoDialog.getChangedInfo();
				if (modifyName.length() < 1) {
					showPrompt("不能为空");
				} else {
					AccountLogic.getInstance().setModifyName(modifyName);
					showProgressDialog("数据提交中...");
					startService(mModifyInfoService);
				}
			}
		};

		// A new dialog is created on each call and kept in the field. The click listener reads
		// that field when clicked, and the flag-20 handler dismisses it on success.
		this.mModifyInfoDialog = new ModifyInfoDialog(this, title, content,
				clickListener);
		this.mModifyInfoDialog.show();
	}

	/**
	 * 
	 * 方法名称：hideSoftKeyboard 功能描述：隐藏虚拟键盘
	 */
	private void hideSoftKeyboard() {
		// Uses the decor view's window token so the keyboard closes whichever field had focus; if
		// no input manager is returned, the step is skipped.
		InputMethodManager inputManger = (InputMethodManager) this
				.getBaseContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		if (inputManger != null)
			inputManger.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
	}

	/**************************************** 监听 *********************************************************************/
	/**
	 * 
	 * 
	 * 类名称：AccountMainReceiver 功能描述：账号主页面接收器
	 * 
	 *
	 */
	public class AccountMainReceiver extends BroadcastReceiver {

		/**
		 * Each flag identifies the service that finished; the result itself is read from
		 * AccountLogic, not from the Intent. Every handled flag first closes the progress dialog,
		 * and flags without a case are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			ResultBean resultBean;
			Bundle data = intent.getExtras();
			// getInt returns 0 when the key is missing, and 0 matches no case below.
			int flag = data.getInt("flag");

			switch (flag) {
			// 登录结果
			case 10:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance().getLoginResult();

				// Only 200 redraws the account data; 403 and every other status show the text the
				// result carries in its data.
				switch (resultBean.getStat()) {
				case 200:
					AccountMainActivity.this.showPrompt("登录成功");
					// 刷新数据
					AccountMainActivity.this.refreshAccountData();
					break;

				case 403:
					AccountMainActivity.this.showPrompt(resultBean.getData());
					break;
				default:
					AccountMainActivity.this.showPrompt(resultBean.getData());
					break;
				}
				break;

			// 修改个人信息结果
			case 20:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance()
						.getModifyAccountInfoResult();

				// Only 200 closes the info dialog and redraws; any failure keeps the dialog open
				// so the user can retry.
				switch (resultBean.getStat()) {
				case 200:
					AccountMainActivity.this.showPrompt("修改成功");
					AccountMainActivity.this.mModifyInfoDialog.dismiss();
					AccountMainActivity.this.refreshAccountData();
					break;

				default:
					AccountMainActivity.this.showPrompt("修改失败，请重试");
					break;
				}
				break;

			// 修改手机号结果
			case 30:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance().getModifyPhoneResult();

				// On 200, modifyPhoneQQSuccess closes the dialog and redraws; any other status
				// shows the result's data text and keeps the dialog open.
				switch (resultBean.getStat()) {
				case 200:
					AccountMainActivity.this.modifyPhoneQQSuccess();
					break;

				default:
					AccountMainActivity.this.showPrompt(resultBean.getData());
					break;
				}
				break;

			// 修改QQ号结果
			case 40:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance().getModifyQQResult();

				switch (resultBean.getStat()) {
				// On 200 the dialog closes and the data redraws. 401 and the 400/403 pair show
				// fixed messages, and any other status shows the result's own text.
				case 200:
					AccountMainActivity.this.mModifyPhoneQQDialog.dismiss();
					AccountMainActivity.this.showPrompt("邮件发送成功，请登录QQ邮箱验证");
					AccountMainActivity.this.refreshAccountData();
					break;

				case 401:
					AccountMainActivity.this.showPrompt("QQ号码不正确");
					break;

				case 400:
				case 403:
					AccountMainActivity.this.showPrompt("邮件发送失败，请重试!");
					break;

				default:
					AccountMainActivity.this.showPrompt(resultBean.getData());
					break;
				}
				break;

			// 发送验证码结果
			case 50:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance()
						.getSendVerificationResult();

				// Statuses 401 and 402 get their own messages even though they come after default;
				// 400 and every other non-200 status share the retry message.
				switch (resultBean.getStat()) {
				case 200:
					AccountMainActivity.this.showPrompt("验证码发送成功");
					break;
				case 400:
				default:
					AccountMainActivity.this.showPrompt("发送失败，请重试");
					break;

				case 401:
					AccountMainActivity.this.showPrompt("不存在该号码");
					break;

				case 402:
					AccountMainActivity.this.showPrompt("手机号码格式不对");
					break;
				}
				break;

			// 刷新账号信息结果
			case 100:
				AccountMainActivity.this.dismissProgressDialog();
				resultBean = AccountLogic.getInstance()
						.getRefreshAccountResult();

				// On failure only a prompt is shown, so the screen keeps the values it drew from
				// the cached data.
				switch (resultBean.getStat()) {
				case 200:
					AccountMainActivity.this.refreshAccountData();
					break;

				default:
					AccountMainActivity.this.showPrompt("刷新失败，请重试");
					break;
				}
				break;
			}
		}

	}

}
