/*
 * Limits the text it watches to six characters: longer input is cut back to six, and once six are
 * reached the form's field loses focus and any open input window is closed and dropped.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

class BinLengthWatcher implements TextWatcher {
    final PaymentForm form;

    BinLengthWatcher(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public void afterTextChanged(Editable editable) {
		int length = editable.length();
		if (length >= 6) {
			if (length > 6) {
				// Pasting 8 characters leaves the first 6; the delete triggers this method again
				// with length 6, which only repeats the focus and window steps.
				editable.delete(6, length);
			}
			form.binEdit.clearFocus();
			if (form.binPopup != null) {
				if (form.binPopup.isWindowShowing()) {
					form.binPopup.closeWindow();
					form.binPopup = null;
				}
			}
		}
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
	
	public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
