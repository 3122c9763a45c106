/*
 * Picker callback for a pick started from a touch: it turns a 0-based month index into a month
 * from 1 to 12 and a year offset into a full year by adding the form's baseYear.
 */
package com.dallanex.creditcard.android;

class DatePickedForTouchListener implements PickerCallback {
    final FieldTouchListener touchListener;

    DatePickedForTouchListener(FieldTouchListener fieldTouchListener) {
		touchListener = fieldTouchListener;
	}

	public void onPicked(int monthIndex, int yearOffset) {
		// monthIndex 11 gives month 12; a yearOffset of 3 gives baseYear plus 3.
		touchListener.form.selectedMonth = (monthIndex + 1);
		touchListener.form.selectedYear = (yearOffset + touchListener.form.baseYear);
	}
}
