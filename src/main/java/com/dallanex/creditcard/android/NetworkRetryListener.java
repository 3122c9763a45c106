/*
 * Button listener for the network-failure alert: any button ends the payment through abortPayment
 * with the "1002" failure result.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

class NetworkRetryListener implements DialogInterface.OnClickListener {
    final LoadingView loadingView;

    NetworkRetryListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	public void onClick(DialogInterface dialog, int which) {
		loadingView.abortPayment(dialog);
	}
}
