/*
 * Key listener for the network-failure alert: only the back key ends the payment. It always
 * returns false, so the dialog's own key handling still runs.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NetworkKeyListener implements DialogInterface.OnKeyListener {
    final LoadingView loadingView;

    NetworkKeyListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loadingView.abortPayment(dialog);
		}
		return false;
	}
}
