/*
 * Key listener for the failed-initialisation alert: any key event ends the payment through
 * abortPayment and is consumed, so the dialog's default key handling does not run.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InitFailKeyListener implements DialogInterface.OnKeyListener {
    final LoadingView loadingView;

    InitFailKeyListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		loadingView.abortPayment(dialog);
		return true;
	}
}
