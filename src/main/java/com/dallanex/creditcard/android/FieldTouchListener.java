/*
 * One touch listener shared by several payment-form fields, which acts on the view's id only when
 * the finger lifts. The cvn and identity fields each close any input window still open and open a
 * new one; the expiry field opens a month-year picker whose pick goes through
 * DatePickedForTouchListener and whose close goes through ExpiryDismissListener; and the submit
 * view calls submit. Open windows and the selected month and year are all kept on the shared
 * PaymentForm.
 */
package com.dallanex.creditcard.android;

import android.view.MotionEvent;
import android.view.View;

class FieldTouchListener implements View.OnTouchListener {
    final PaymentForm form;

    FieldTouchListener(PaymentForm paymentForm) {
		form = paymentForm;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Fields react on release only.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (view.getId() == form.cvnFieldId) {
				form.cvnEdit.requestFocusFromTouch();
				DebugLog.log(form.logTag, "onTouch --> ump_confirm_et_cvncode");
				// An open window is closed before it is replaced, so at most one cvn window is
				// kept on the form.
				if (form.cvnDialog != null) {
					if (form.cvnDialog.isWindowShowing()) {
						DebugLog.log(form.logTag, "onTouch --> dw != null && dw.isShowing()");
						form.cvnDialog.closeWindow();
						form.cvnDialog = null;
					}
				}
				// The text is cleared before the new window opens, so each touch starts the entry
				// over.
				form.cvnEdit.setText("");
				form.cvnDialog = new InputDialog(form.context,form.cvnEdit, form.cvnEdit, form.context,true);
				form.cvnDialog.showWindow();
			} else if (view.getId() == form.expiryFieldId) {
				form.prepareDatePicker();
				form.expiryEdit.requestFocusFromTouch();
				form.hideKeyboard();
				// A picker that is already showing is left alone; a new one is built only when
				// none exists or the last one is no longer showing. It starts from the form's
				// current selectedYear and selectedMonth, so reopening it shows the last pick.
				if ((form.expiryDialog == null)
						|| (!form.expiryDialog.isShowing())) {
					form.expiryDialog = new MonthYearPickerDialog(form.context,form.baseYear,form.selectedYear,form.selectedMonth,new DatePickedForTouchListener(this));
					form.expiryDialog.setOnDismissListener(new ExpiryDismissListener(this));
					form.expiryDialog.show();
				}
			} else if (view.getId() == PaymentForm.identityFieldId) {
				if(form.debug){
					DebugLog.log(form.logTag, "onTouch --> input_identity_edit_id");
				}
				if (form.identityDialog != null) {
					if (form.identityDialog.isWindowShowing()) {
						if(form.debug){
							DebugLog.log(form.logTag, "onTouch --> dw != null && dw.isShowing()");
						}
						form.identityDialog.closeWindow();
						form.identityDialog = null;
					}
				}
				form.identityDialog = new CvnPickerDialog(form.context, view,form.identityEdit, form.context);
				form.identityDialog.showWindow();
			} else if (view.getId() == form.submitId) {
				form.submit();
			}
		}
		// Returning true consumes every event on these views, including down and move, so their
		// own touch handling never runs; that is why focus is requested by hand above.
		return true;
	}
}
