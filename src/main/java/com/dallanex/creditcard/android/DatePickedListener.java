/*
 * Same conversion as the touch-started picker callback, written straight onto the form: month
 * index plus 1, and year offset plus baseYear.
 */
package com.dallanex.creditcard.android;

class DatePickedListener implements PickerCallback {
    final PaymentForm form;

    DatePickedListener(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public void onPicked(int monthIndex, int yearOffset) {
		form.selectedMonth = (monthIndex + 1);
		form.selectedYear = (yearOffset + form.baseYear);
	}
}
