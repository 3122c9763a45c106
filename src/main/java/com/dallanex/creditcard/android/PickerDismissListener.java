/*
 * When the expiry picker closes, fills the expiry field with the form's selected year and month,
 * formatted by CommonUtil.formatExpiry rather than inline.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

class PickerDismissListener implements DialogInterface.OnDismissListener {
    final PaymentForm form;

    PickerDismissListener(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public void onDismiss(DialogInterface dialog) {
		form.expiryEdit.setText(CommonUtil.formatExpiry(form.selectedYear, form.selectedMonth));
	}
}
