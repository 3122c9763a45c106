// Stand-in for the card-payment SDK's PaymentForm: the card form's fields and state that its listeners work on.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

class PaymentForm {

    // Checks a card number, or sends the whole form, given as text.
    interface CardChecker {
        void check(String data);
    }

    static int identityFieldId;
    int cvnFieldId, expiryFieldId, submitId;

    Activity context;
    String logTag = "PaymentForm";
    boolean debug;

    EditText binEdit, cardNumberEdit, expiryEdit, cvnEdit, identityEdit;
    View focusTarget;
    Button confirmButton;
    InputDialog binPopup, cvnDialog;
    CvnPickerDialog identityDialog;
    MonthYearPickerDialog expiryDialog;

    CardChecker cardChecker;
    // card number|YYMM|CVN|identity number, built by beforeConfirm.
    String formData;
    // month 1-based, full years; baseYear is the picker's first year.
    int selectedMonth, selectedYear, baseYear;

    boolean validateInput() {
        String error = null;
        if (!cardNumberEdit.getText().toString().replaceAll(" ", "").matches("\\d{13,19}")) {
            error = "请输入正确的卡号";
        } else if (expiryEdit.length() == 0) {
            error = "请选择有效期";
        } else if (!cvnEdit.getText().toString().matches("\\d{3}")) {
            error = "请输入卡背面的3位CVN码";
        }
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return error == null;
    }

    void beforeConfirm() {
        hideKeyboard();
        formData = cardNumberEdit.getText().toString().replaceAll(" ", "") + "|"
                + String.format("%02d%02d", selectedYear % 100, selectedMonth) + "|" + cvnEdit.getText() + "|"
                + identityEdit.getText();
    }

    // The picker starts at this year; with nothing picked yet it shows the current month.
    void prepareDatePicker() {
        Calendar now = Calendar.getInstance();
        baseYear = now.get(Calendar.YEAR);
        if (selectedYear < baseYear) {
            selectedYear = baseYear;
            selectedMonth = now.get(Calendar.MONTH) + 1;
        }
    }

    void hideKeyboard() {
        CommonUtil.hideSoftInput(context);
    }

    void submit() {
        confirmButton.performClick();
    }
}
