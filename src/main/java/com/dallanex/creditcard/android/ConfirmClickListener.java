/*
 * Tap handler for the confirm button: moves focus to the form's focusTarget, then, only if
 * validateInput passes, makes the button unclickable so a second tap cannot start another check,
 * runs beforeConfirm and checks formData.
 */
package com.dallanex.creditcard.android;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final PaymentForm form;

    ConfirmClickListener(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public void onClick(View view) {
		form.focusTarget.requestFocus();
		if(form.validateInput()) {
			form.confirmButton.setClickable(false);
			form.beforeConfirm();
			form.cardChecker.check(form.formData);
		}
	}
}
