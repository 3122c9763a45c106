/*
 * A BaseDialog titled with the tip string whose sure button closes it.
 */
package com.bridaza.view;

import android.content.Context;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;

/**
 * 提示Dialog
 */
public class TipDialog extends BaseDialog {
	public TipDialog(Context context) {
		super(context);
		
        setTitle(R.string.tip);
        setSureButtonClickListener(getCloseClickListener());
	}
}
