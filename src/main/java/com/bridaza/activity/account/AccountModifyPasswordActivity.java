/*
 * Lets the user change their password by checking the three inputs locally and then starting
 * AccountModifyPasswordService. The old and new passwords are put on the AccountLogic singleton
 * before the service starts, because the service intent carries no extras. The outcome arrives as
 * a broadcast whose "flag" extra is 10. The receiver then reads the result from the same
 * singleton, closes the progress dialog and picks a prompt by status. The receiver stays
 * registered from onCreate to onDestroy.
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
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountModifyPasswordService;

public class AccountModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private Button mSureButton;

	private Intent mModifyPasswordService;
	private AccountChangePasswordReceiver mAccountChangePasswordReceiver = new AccountChangePasswordReceiver();
	/**
	 * Only broadcasts with exactly this action string reach the receiver registered in onCreate.
	 */
	private IntentFilter mIntentFilter = new IntentFilter(
			"com.bridaza.AccountChangePasswordReceiver");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiverNotExported(mAccountChangePasswordReceiver, mIntentFilter);
		initView();
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mAccountChangePasswordReceiver);
	}

	private void initView() {
		setContentView(R.layout.account_change_password_view);

		mOldPasswordEditText = (EditText) findViewById(R.id.oldPasswordEditText);
		mNewPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.confirmPasswordEditText);
		mSureButton = (Button) findViewById(R.id.changePasswordButton);

		// Built once here and reused on every button press, so each retry starts the same service
		// again.
		mModifyPasswordService = new Intent(this,
				AccountModifyPasswordService.class);
	}

	private void setListener() {
		mSureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePasswordButton:
			changePassword();
			break;
		default:
			break;
		}
	}

	private void changePassword() {
		String old = mOldPasswordEditText.getText().toString();
		String newPassword = mNewPasswordEditText.getText().toString();
		String confirmPassword = mConfirmPasswordEditText.getText().toString();

		// Only length is checked, so a field holding just spaces passes this test.
		if (old.length() >= 1 && newPassword.length() >= 1
				&& confirmPassword.length() >= 1) {

			// A case-sensitive comparison, so "Abc" against "abc" shows the mismatch prompt.
			if (newPassword.equals(confirmPassword)) {
				AccountLogic.getInstance().setOldPassword(old);
				AccountLogic.getInstance().setNewPassword(newPassword);
				// The dialog stays up until a flag-10 broadcast arrives; any other flag leaves it
				// showing.
				showProgressDialog("提交数据中...");
				startService(mModifyPasswordService);
			} else {
				showPrompt("密码两次输入不同，请重新输入");
			}

		} else {
			showPrompt("密码不能为空");
		}
	}

	public class AccountChangePasswordReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getExtras().getInt("flag");

			switch (flag) {
			case 10:
				ResultBean resultBean = AccountLogic.getInstance()
						.getModifyPasswordResult();

				dismissProgressDialog();
				// 401 has its own prompt, and 200 closes the screen. 400, 402 and every other
				// status share the generic failure prompt, so the user can edit and retry.
				switch (resultBean.getStat()) {
				case 401:
					showPrompt("密码不正确，请重试");
					break;
				case 200:
					showPrompt("密码修改成功");
					finish();
					break;
				case 400:
				case 402:
				default:
					showPrompt("密码修改失败，请重试");
					break;
				}
				break;
			default:
				break;
			}

		}
	}

}
