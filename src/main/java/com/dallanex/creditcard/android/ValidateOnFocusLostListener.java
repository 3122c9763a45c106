/*
 * When the card-number field loses focus, removes every space from its text and passes the rest to
 * the card checker, so "1234 5678" is checked as "12345678"; gaining focus does nothing.
 */
package com.dallanex.creditcard.android;

import android.view.View;

class ValidateOnFocusLostListener implements View.OnFocusChangeListener {
    final PaymentForm form;

    ValidateOnFocusLostListener(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (!hasFocus) {
			form.cardChecker
					.check(form.cardNumberEdit
							.getText().toString()
							.replaceAll(" ", ""));
		}
	}
}
