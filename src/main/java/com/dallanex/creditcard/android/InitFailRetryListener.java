/*
 * Button listener for the failed-initialisation alert: any button ends the payment through
 * abortPayment with the "1002" failure result.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

class InitFailRetryListener implements DialogInterface.OnClickListener {
    final LoadingView loadingView;

    InitFailRetryListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public void onClick(DialogInterface dialog, int which) {
		loadingView.abortPayment(dialog);
	}
}
