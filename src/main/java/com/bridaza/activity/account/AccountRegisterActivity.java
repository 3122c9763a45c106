/*
 * Runs account sign-up in two modes, phone number with an SMS code or QQ number, switched by
 * showing one of two panels. Button clicks check the fields, write the chosen mode and values into
 * the AccountLogic singleton, show a progress dialog and start a background service. The service's
 * answer comes back as a broadcast whose flag picks which AccountLogic result the receiver reads.
 * The receiver is registered in onCreate and removed in onDestroy, and the time of each successful
 * code send is kept in InitData so a new code can only be requested after 60 seconds.
 */
package com.bridaza.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bridaza.R;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.account.AccountRegisterService;
import com.bridaza.service.account.AccountSendVerificationService;
import com.bridaza.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AccountRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private View mPhoneView;	//手机注册View
	private Button mPhoneButton;
	private Button mSendVerificationButton;
	private EditText mEnterVerificationEditText;
	private EditText mPhoneEditText;	//输入手机号码的edit
	private EditText mUserNameEditText;	//输入昵称的edit
	private EditText mUserPwdEditText;	//输入密码的edit
	private EditText mUserPwdCheckEditText;	//再次输入密码的edit
	private Button mRegisterButton;		//点击注册的button
	
	private View mQQView;	//QQ注册View
	private Button mQQButton;
	private EditText mQQEditText;	//输入QQ号码的edit
	
	private Intent mRegisterService;	//注册的Service
	private Intent mSendVerificationService;	//获取验证码的Service
	
	/**
	 * Broadcasts with this action reach the inner receiver, which reads results from AccountLogic
	 * rather than from the intent.
	 */
	private AccountRegisterReceiver mAccountRegisterReceiver = new AccountRegisterReceiver();
	private IntentFilter mIntentFilter = new IntentFilter("com.bridaza.AccountRegisterReceiver");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_view);
		initView();
		setListener();
		initService();
		
		//注册广播
		registerReceiverNotExported(mAccountRegisterReceiver, mIntentFilter);
	}
	
	//再次显示该Activity时刷新界面
	@Override
	protected void onStart() {
		super.onStart();
		refreshView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//解除广播
		unregisterReceiver(mAccountRegisterReceiver);
	}
	
	//初始化View
	private void initView(){
		mQQView = findViewById(R.id.registerQQView);
		mQQButton = (Button) findViewById(R.id.qqButton);
		mQQEditText = (EditText) findViewById(R.id.registerQQEditText);
		mPhoneView = findViewById(R.id.registerPhoneView);
		mPhoneButton = (Button) findViewById(R.id.phoneButton);
		mSendVerificationButton = (Button) findViewById(R.id.sendVerificationButton);
		mEnterVerificationEditText = (EditText) findViewById(R.id.enterVerificationEditText);
		mPhoneEditText = (EditText) findViewById(R.id.registerPhoneEditText);
		mUserNameEditText = (EditText) findViewById(R.id.registerUserNameEditText);
		mUserPwdEditText = (EditText) findViewById(R.id.registerPasswordEditText);
		mUserPwdCheckEditText = (EditText) findViewById(R.id.registerConfirmPasswordEditText);
		mRegisterButton = (Button) findViewById(R.id.registerButton);
	}
	
	//设置点击监听
	private void setListener(){
		mRegisterButton.setOnClickListener(this);
		mQQButton.setOnClickListener(this);
		mPhoneButton.setOnClickListener(this);
		mSendVerificationButton.setOnClickListener(this);
	}
	
	//初始化Service
	private void initService(){
		// Both intents are built once and reused on every startService call; they carry no extras,
		// so the services get their input through AccountLogic.
		mRegisterService = new Intent(getApplicationContext() , AccountRegisterService.class);
		mSendVerificationService = new Intent(this , AccountSendVerificationService.class);
	}
	
	//刷新界面显示
	private void refreshView() {
		// The visible panel decides which tab button is selected; onStart calls this so the tabs
		// match the panels whenever the activity comes back.
		if(mPhoneView.getVisibility() == View.VISIBLE){
			mPhoneButton.setSelected(true);
			mQQButton.setSelected(false);
		}else{
			mPhoneButton.setSelected(false);
			mQQButton.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneButton:
			// The panels are swapped only when the target one is hidden, so tapping the tab that
			// is already active only reselects it.
			if (mPhoneView.getVisibility() == View.GONE) {
				mQQView.setVisibility(View.GONE);
				mPhoneView.setVisibility(View.VISIBLE);
			}
			refreshView();
			break;
		case R.id.qqButton:
			if (mQQView.getVisibility() == View.GONE){
				mQQView.setVisibility(View.VISIBLE);
				mPhoneView.setVisibility(View.GONE);
			}
			refreshView();
			break;
		case R.id.registerButton:
			register();
			break;
		case R.id.sendVerificationButton:
			sendVerification();
		// sendVerificationButton has no break and falls through to default, which only breaks.
		default:
			break;
		}
	}
	
	//点击发送验证码
	private void sendVerification(){
		//用户输入手机号码判断
		Tools tools = Tools.getInstance();
		String phone = mPhoneEditText.getText().toString();
		// matchNum's results 4 and 5 are the only ones treated as errors here; any other value
		// goes on to the resend throttle.
		int flag = tools.matchNum(phone);
		
		switch(flag){
		case 4:
			showPrompt("请输入正确的手机号码");
			break;
		case 5:
			showPrompt("手机号码长度为11位");
			break;
		default:
			long time = InitData.getInstance(this).getSendVerificationTime();
			long current = System.currentTimeMillis();
			// def is the number of milliseconds since the last successful send, which the receiver
			// records only on stat 200.
			long def = current - time;
			Log.v("timeLong", def + "");
			
			// Example: a code sent 45 s ago gives def = 45000, which is not over 60000, so the tip
			// reads 请15秒后重试 (60 - 45000/1000).
			if(def > 60000){
				showProgressDialog("验证码发送中...");
				AccountLogic.getInstance().setUserPhone(phone);
				startService(mSendVerificationService);
			}else{
				showTipDialog("请" + (60 - (int)(def / 1000)) + "秒后重试！");
			}
			break;
		}
	}
	
	//点击注册按钮
	private void register(){
		String name = mUserNameEditText.getText().toString();
		String pwd = mUserPwdEditText.getText().toString();
		String confirmPassword = mUserPwdCheckEditText.getText().toString();
		
		// checkInput shows its own prompts and sets the register mode; the empty-code and empty-QQ
		// checks below then run a second time.
		if(checkInput()){
			//手机号码注册
			if(mPhoneView.getVisibility() == View.VISIBLE){
				AccountLogic.getInstance().setDefaultRegisterMode(0);
				String code = mEnterVerificationEditText.getText().toString();
				if(code.length() < 1){
					showPrompt("请输入验证码!");
					return;
				}
				AccountLogic.getInstance().setPhoneCode(code);
				AccountLogic.getInstance().setUserPhone(mPhoneEditText.getText().toString());
			}
			else{	//QQ注册
				AccountLogic.getInstance().setDefaultRegisterMode(1);
				String qq = mQQEditText.getText().toString();
				if(qq.length() < 1){
					return;
				}
				// In QQ mode the QQ number is also stored through setUserPhone.
				AccountLogic.getInstance().setUserPhone(mQQEditText.getText().toString());
			}
			
			// A mismatched or empty password is refused with a prompt, and this is only
			// checked after the mode and phone or QQ have already been written to AccountLogic.
			if(pwd.length() <= 0 
					|| confirmPassword.length() <= 0 
					|| !pwd.equals(confirmPassword)){
				// Example: both fields empty gives equal strings and the empty-password prompt;
				// "a" against "b", or "" against "x", gives the mismatch prompt.
				showPrompt(pwd.equals(confirmPassword) ? "密码不能为空" : "密码两次输入不同，请重新输入");
				return;
			}
			
			//设置全局变量
			AccountLogic.getInstance().setUserName(name);
			AccountLogic.getInstance().setNewUserPwd(pwd);
			
			showProgressDialog("注册中...");
			// The same service intent serves both modes; the receiver gets flag 20 or 30 and reads
			// the matching result.
			startService(mRegisterService);
		}
	}
	
	//检查用户输入的内容
    private boolean checkInput(){
    	// Each failed check clears pass without returning, so one call can show more than one
    	// prompt.
    	boolean pass = true;
    	String name = mUserNameEditText.getText().toString();
    	
    	if(name.length() < 1){
    		pass = false;
    		showPrompt("昵称不能为空");
    	}
    	
    	if(mPhoneView.getVisibility() == View.VISIBLE){
    		AccountLogic.getInstance().setDefaultRegisterMode(0);
    		String code = mEnterVerificationEditText.getText().toString();
    		String phone = mPhoneEditText.getText().toString();
    		
    		Tools tools = Tools.getInstance();
    		int flag = tools.matchNum(phone);
    		
    		//如果用户输入的手机号码有误
    		switch(flag){
    		// A bad phone number clears pass here without a prompt of its own.
    		case 4:
    		case 5:
    			pass = false;
    			break;
    		}
    		//用户输入的验证码太短
    		if(code.length() < 1){
    			pass = false;
    			showPrompt("请输入验证码！");
    		}
    	}
    	else{
    		String qq = mQQEditText.getText().toString();
    		
    		//用户的QQ号太短
    		if(qq.length() < 1){
    			pass = false;
    			showPrompt("请输入QQ号！");
    		}
    		
    		AccountLogic.getInstance().setDefaultRegisterMode(1);
    	}
    	
    	return pass;
    }
	
	private void registerSuccess(){
		this.finish();
	}
	
	public class AccountRegisterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras must be present; a missing "flag" key reads as 0, which matches no case,
			// so nothing happens.
			int flag = intent.getExtras().getInt("flag");
			ResultBean phoneResult;
			ResultBean qqResult;
			ResultBean sVBean;
			
			int stat;
			
			switch(flag){
			//获取验证码结束
			case 10:
				dismissProgressDialog();
				sVBean = AccountLogic.getInstance().getSendVerificationResult();
				stat = sVBean.getStat();
				// The order of the case labels does not change matching: 400 and any unknown stat
				// share the failure prompt, while 401 and 402 still get their own prompts.
				switch(stat){
				//成功发送验证码
				case 200:
					showPrompt("验证码发送成功");
					// Only a successful send stamps the time, so a failed send can be retried at
					// once.
					InitData.getInstance(context)
							.setSendVerificationTime(System.currentTimeMillis());
					break;
				//发送失败
				case 400:
				default:
					showPrompt("发送失败，请重试");
					break;
				//不存在该号码
				case 401:
					showPrompt("不存在该号码");
					break;
				//手机号格式不对
				case 402:
					showPrompt("手机号码格式不对");
					break;
				}
				break;
			//注册结束
			case 20:
				dismissProgressDialog();
				phoneResult = AccountLogic.getInstance().getPhoneRegisterResult();
				stat = phoneResult.getStat();
				switch(stat){
				//注册成功
				case 200:
					showPrompt("注册成功");
					// finish closes the activity, and onDestroy then removes this receiver.
					registerSuccess();
					break;
				//注册失败
				case 400:
				case 402:
					showPrompt("注册失败,请重试");
					break;
				//显示返回结果中的提示信息
				case 401:
					// For 401 the text comes from the result's data field instead of a fixed
					// message.
					showPrompt(phoneResult.getData());
					break;
				//验证码不正确
				case 403:
					showPrompt("验证码不正确");
					break;
				//其他错误
				default:
					showPrompt("注册失败,请重试");
					break;
				}
				break;
			//QQ注册结束
			case 30:
				dismissProgressDialog();
				qqResult = AccountLogic.getInstance().getQQRegisterResult();
				stat = qqResult.getStat();
				switch(stat){
				//成功注册
				case 200:
					showPrompt("注册成功,请登录您的邮箱激活后登录");
					registerSuccess();
					break;
				//注册失败
				case 400:
				case 401:
					showPrompt("注册失败,请重试");
					break;
				//QQ号已经注册
				case 402:
					showPrompt("该 QQ已经注册!");
					break;
				//QQ号不对
				case 403:
					showPrompt("QQ号不对!");
					break;
				//其他错误
				default:
					showPrompt("注册失败,请重试");
				}
				break;
			// Flag 40 only closes the progress dialog, with no prompt.
			case 40:
				dismissProgressDialog();
				break;
			}
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftKeyboard() {
		// Hides the soft keyboard from the window of the decor view; flag 0 means no extra hide
		// conditions.
		InputMethodManager inputManger = (InputMethodManager) getBaseContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		if (inputManger != null) {
			inputManger.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * 过滤输入的特殊符号
	 * 
	 * @throws PatternSyntaxException
	 */
	private static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Each character listed in the class is deleted, then outer spaces are trimmed; for
		// example "a!b c " becomes "ab c".
		return m.replaceAll("").trim();
	}
}
