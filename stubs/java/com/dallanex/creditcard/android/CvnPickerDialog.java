// Stand-in for the card-payment SDK's CvnPickerDialog: the same digit keypad, input shown in clear.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

class CvnPickerDialog extends InputDialog {

    CvnPickerDialog(Context context, View anchor, EditText target, Activity activity) {
        super(context, anchor, target, activity, false);
    }
}
