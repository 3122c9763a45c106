/*
 * When the expiry picker closes, writes the chosen date into the expiry field as the last two
 * digits of the year, a slash, and the month padded to two digits.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

class ExpiryDismissListener implements DialogInterface.OnDismissListener {
    final FieldTouchListener touchListener;

    ExpiryDismissListener(FieldTouchListener fieldTouchListener) {
		touchListener = fieldTouchListener;
	}

	public void onDismiss(DialogInterface dialog) {
		String str = String.valueOf(touchListener.form.selectedYear);
		str = str.subSequence(str.length() - 2, str.length()).toString();
		// For example, a selectedYear ending in 27 and month 3 are shown as "27/03".
		touchListener.form.expiryEdit.setText(str + "/"+ String.format("%02d", touchListener.form.selectedMonth));
	}
}
