/*
 * Lets a user recover a password through one of two panels, phone or QQ. The chosen type (0 for
 * phone, 1 for QQ) is stored in AccountLogic and read later by findPassword and by the receiver.
 * Inputs are copied into AccountLogic before AccountFindPasswordService or
 * AccountModifyPasswordByPhoneService is started. Results come back as broadcasts, and the flag
 * (10 or 100) selects which result to read. The receiver is registered in onCreate and
 * unregistered in onDestroy, so it stays active while the screen is stopped.
 */
package com.bridaza.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountFindPasswordService;
import com.bridaza.service.account.AccountModifyPasswordByPhoneService;

/**
 * 
 * @Description:找回密码
 */
public class AccountFindPasswordActivity extends BaseActivity implements View.OnClickListener
{
	private Button mPhoneButton;
	private Button mQQButton;
	private EditText mPhoneEditText;
	private EditText mCodeEditText;
	private EditText mNewPasswordEditText;
	private EditText mConfirmPasswordEditText;
	/**
	 * Its visibility is the single source that refreshView uses to decide which tab button is
	 * selected.
	 */
	private View mPhoneView;
	private Button mVerificationButton;
	private Button mPhoneSureButton;

	private EditText mQQEditText;
	private Button mQQSureButton;
	private View mQQView;

	// 找回密码广播接收器
	private AccountFindPasswordReceiver mReceiver = new AccountFindPasswordReceiver();

	// 广播过滤器
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.AccountFindPasswordReceiver");

	// 找回密码service
	private Intent mFindPasswordService;

	// 通过手机号找回密码Service
	private Intent mModifyPhonePasswordService;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// the screen opens on the phone panel
		AccountLogic.getInstance().setFindPasswordType(0);
		// 注册广播接收器
		registerReceiverNotExported(mReceiver, mIntentFilter);

		initView();
		setListener();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		refreshView();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// 销毁注册接收器
		unregisterReceiver(mReceiver);
	}

	/**
	 * 刷新View
	 */
	private void refreshView()
	{
		// Button selection only mirrors the panels. The panels themselves change only in onClick.
		if (mPhoneView.getVisibility() == View.VISIBLE)
		{
			mPhoneButton.setSelected(true);
			mQQButton.setSelected(false);
		}
		else
		{
			mPhoneButton.setSelected(false);
			mQQButton.setSelected(true);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		setContentView(R.layout.account_find_password_view);

		// 初始化Service
		mFindPasswordService = new Intent(this, AccountFindPasswordService.class);
		mModifyPhonePasswordService = new Intent(this, AccountModifyPasswordByPhoneService.class);

		mPhoneButton = (Button) findViewById(R.id.phoneButton);
		mQQButton = (Button) findViewById(R.id.qqButton);

		initPhoneView();
		initQQView();
	}

	/**
	 * 初始化手机号码找回密码View
	 */
	private void initPhoneView()
	{
		mPhoneView = (View) findViewById(R.id.phoneFindPasswrodView);
		mPhoneEditText = (EditText) findViewById(R.id.phoneEditText);
		mNewPasswordEditText = (EditText) findViewById(R.id.phoneNewPasswordEditText);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.phoneConfirmPasswordEditText);
		mVerificationButton = (Button) findViewById(R.id.phoneGetVerificationButton);
		mPhoneSureButton = (Button) findViewById(R.id.phoneSureButton);
		mCodeEditText = (EditText) findViewById(R.id.phoneVerificationEditText);
	}

	/**
	 * 初始化QQ找回密码View
	 */
	private void initQQView()
	{
		mQQView = (View) findViewById(R.id.qqFindPasswordView);
		mQQEditText = (EditText) findViewById(R.id.qqFindEditText);
		mQQSureButton = (Button) findViewById(R.id.qqFindPasswordButton);
	}

	/**
	 * 设置监听
	 */
	private void setListener()
	{
		mPhoneButton.setOnClickListener(this);
		mQQButton.setOnClickListener(this);
		mPhoneSureButton.setOnClickListener(this);
		mQQSureButton.setOnClickListener(this);
		mVerificationButton.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.phoneButton:
			// The type is stored before the panel switch, so a request made afterwards uses the
			// visible panel's rules.
			AccountLogic.getInstance().setFindPasswordType(0);

			if (mPhoneView.getVisibility() == View.GONE)
			{
				mPhoneView.setVisibility(View.VISIBLE);
				mQQView.setVisibility(View.GONE);
			}

			refreshView();
			break;
		case R.id.qqButton:
			AccountLogic.getInstance().setFindPasswordType(1);

			if (mQQView.getVisibility() == View.GONE)
			{
				mQQView.setVisibility(View.VISIBLE);
				mPhoneView.setVisibility(View.GONE);
			}

			refreshView();
			break;
		case R.id.qqFindPasswordButton:
			findPasswordByQQ();
			break;
		case R.id.phoneGetVerificationButton:
			findPasswordByPhone();
			break;
		// This case has no break and falls into default, which does nothing more.
		case R.id.phoneSureButton:
			modifyPasswordByPhone();
		default:
			break;
		}
	}

	/**
	 * 修改手机号码找回密码
	 */
	private void modifyPasswordByPhone()
	{
		// Checks run in order: code, passwords, phone, then the match. Each value is stored into
		// AccountLogic as soon as it passes, so a later failure leaves the earlier values stored.
		String code = mCodeEditText.getText().toString();

		if (checkInput(code, "请输入验证码"))
		{
			AccountLogic.getInstance().setFindPasswordCode(code);

			String newPassword = mNewPasswordEditText.getText().toString();
			String confirmPassword = mConfirmPasswordEditText.getText().toString();

			if (checkInput(newPassword, "请输入新密码") && checkInput(confirmPassword, "请输入确认密码"))
			{
				AccountLogic.getInstance().setModifyPassword(newPassword);

				String key = mPhoneEditText.getText().toString();

				if (key.length() < 1)
				{
					showPrompt("手机号不能为空");
					return;
				}
				else
				{
					AccountLogic.getInstance().setFindPasswordName(key);

					// The match check comes last, so mismatched passwords are still stored in
					// AccountLogic before the prompt.
					if (newPassword.equals(confirmPassword))
					{
						showProgressDialog("密码修改中...");
						startService(mModifyPhonePasswordService);
					}
					else
					{
						showPrompt("两次密码输入不相同,请重新输入");
					}
				}
			}
		}
	}

	/**
	 * 输入框数据验证,如果为空,则返回false,并提示错误（显示）;如果非空,返回true
	 * 
	 * @param content
	 *            输入框中得内容
	 * @param error
	 *            用户为输入是得提示
	 * @return 验证结果
	 */
	private boolean checkInput(String content, String error)
	{
		// Only length 0 fails, so input made only of spaces passes.
		boolean isTrue = true;

		if (content.length() == 0)
		{
			showPrompt(error);
			isTrue = false;
		}

		return isTrue;
	}

	/**
	 * 手机找回密码
	 */
	private void findPasswordByPhone()
	{
		String key = mPhoneEditText.getText().toString();
		findPassword(key);
	}

	/**
	 * QQ找回密码
	 */
	private void findPasswordByQQ()
	{
		String key = mQQEditText.getText().toString();
		findPassword(key);
	}

	/**
	 * 按要求找回密码
	 * 
	 * @param key
	 *            找回必填条件
	 */
	private void findPassword(String key)
	{
		// Both the phone and QQ paths share this empty check and its prompt.
		if (key.length() < 1)
		{
			showPrompt("不能为空");
			return;
		}
		else
		{
			// The time since the last successful phone code request limits how often a code can be
			// requested.
			long time = InitData.getInstance(this).getSendVerificationTime();
			long current = System.currentTimeMillis();
			long def = (current - time);
			// The QQ type skips the wait entirely.
			if (AccountLogic.getInstance().getFindPasswordType() == 1)
			{
				showProgressDialog(R.string.data_loading);
				AccountLogic.getInstance().setFindPasswordName(key);
				startService(mFindPasswordService);
			}
			else
			{
				// Example: a request 25,500 ms after the last one gives 25 seconds passed and
				// "请35秒后重试！". At exactly 60,000 ms the wait is still enforced and shows 0 seconds.
				if (def > 60000)
				{
					showProgressDialog(R.string.data_loading);
					AccountLogic.getInstance().setFindPasswordName(key);
					startService(mFindPasswordService);

				}
				else
				{
					int passedSeconds = ((int) (def / 1000));
					int remainSeconds = 60 - passedSeconds;
					this.showTipDialog("请" + remainSeconds + "秒后重试！");
					return;
				}
			}
		}
	}

	public class AccountFindPasswordReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Flag 10 answers a find request and flag 100 answers a password change; other flags
			// are ignored.
			int flag = intent.getExtras().getInt("flag");
			ResultBean result;

			switch (flag)
			{
			case 10:// 找回密码

				result = AccountLogic.getInstance().getFindPasswordResult();
				dismissProgressDialog();

				switch (result.getStat())
				{
				case 200:
					// The timestamp is saved only when a phone request succeeds, so a failed
					// request does not start the 60 second wait.
					if (AccountLogic.getInstance().getFindPasswordType() == 0)
					{
						InitData.getInstance(context).setSendVerificationTime(System.currentTimeMillis());
						showPrompt("获取成功");
					}
					else
					{
						showPrompt("邮件发送成功，请登录QQ邮箱修改密码");
					}
					break;
				default:
					// On failure the server's data text is shown directly as the prompt.
					showPrompt(result.getData());
					break;
				}

				break;
			case 100:// 修改密码

				result = AccountLogic.getInstance().getModifyPasswordByPhoneResult();
				dismissProgressDialog();

				switch (result.getStat())
				{
				case 200: // 密码修改成功后返回登录
					showPrompt("密码修改成功，您可返回登录");
					// Finishing after success returns the user to the previous screen, where they
					// can log in.
					finish();
					break;
				default:
					showPrompt(result.getData());
				}

				break;
			}
		}
	}
}
