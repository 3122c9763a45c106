/*
 * A dialog for entering either a phone number with a verification code or a QQ number. The mode is
 * chosen on each call to dialogShow. The constructor only looks up the views, so dialogShow has to
 * supply the title and the listeners.
 */
package com.bridaza.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;

public class ModifyPhoneQQDialog extends BaseDialog
{
	
	private EditText mPhoneEditText;
	private EditText mCodeEditText;
	private Button mSendButton;
	
	public ModifyPhoneQQDialog(Context context)
	{
		super(context);
		
		addContentView(R.layout.modify_phone_view);
		
		mPhoneEditText=(EditText)findViewById(R.id.modifyPhoneEditText);
		mCodeEditText=(EditText)findViewById(R.id.verificationEditText);
		mSendButton=(Button)findViewById(R.id.sendVerificationButton);

	}
	
	public void dialogShow(String title,android.view.View.OnClickListener onSendClick,android.view.View.OnClickListener onSureClick)
	{
		setTitle(title);
		// A null send listener means QQ mode: the code field and send button are hidden and the
		// number field gets the QQ hint.
		if(onSendClick==null)
		{
			mSendButton.setVisibility(View.GONE);
			mCodeEditText.setVisibility(View.GONE);
			mPhoneEditText.setHint(R.string.qq_count);
		}
		else
		{
			mSendButton.setVisibility(View.VISIBLE);
			mCodeEditText.setVisibility(View.VISIBLE);
			mCodeEditText.setHint(R.string.enter_verification);
			mPhoneEditText.setHint(R.string.phone_enter);
			mSendButton.setOnClickListener(onSendClick);
		}
		setSureButtonClickListener(onSureClick);
	}
	
	public String getPhoneQQ()
	{
		return mPhoneEditText.getText().toString();
	}
	
	/**
	 * Returns the code field's text even in QQ mode, when the field is hidden.
	 */
	public String getVerification()
	{
		return mCodeEditText.getText().toString();
	}

}
