/*
 * A dialog with one text field filled from the caller's text; the caller's listener on the confirm
 * button reads the edit back through getChangedInfo.
 */
package com.bridaza.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;

public class ModifyInfoDialog extends BaseDialog
{

	private EditText mInfoEditText;
	
	public ModifyInfoDialog(Context context,String title,String editText,android.view.View.OnClickListener onClickListener)
	{
		super(context);
		
		addContentView(R.layout.modify_info_view);
		
		mInfoEditText=(EditText)findViewById(R.id.modifyInfoEditText);
		
		mInfoEditText.setText(editText);
		
		setTitle(title);
		
		setSureButtonClickListener(onClickListener);
	}
	
	/**
	 * Reads the field at the moment of the call, so it returns whatever the user has typed so far.
	 */
	public String getChangedInfo()
	{
		return mInfoEditText.getText().toString();
	}

}
