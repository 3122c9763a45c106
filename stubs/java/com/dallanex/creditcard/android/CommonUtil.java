// Stand-in for the card-payment SDK's CommonUtil: keyboard, alert and expiry helpers.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Not cancelable: only the button or the key listener closes it.
    public static void showAlert(Activity activity, String title, String msg,
            DialogInterface.OnClickListener clickListener, DialogInterface.OnKeyListener keyListener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", clickListener).setOnKeyListener(keyListener)
                .setCancelable(false).show();
    }

    // YY/MM, e.g. 2027 and 3 give "27/03".
    public static CharSequence formatExpiry(int year, int month) {
        return String.format("%02d/%02d", year % 100, month);
    }
}
