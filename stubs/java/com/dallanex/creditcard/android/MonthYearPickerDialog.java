// Stand-in for the card-payment SDK's MonthYearPickerDialog: picks a card expiry month and year.
package com.dallanex.creditcard.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

class MonthYearPickerDialog extends AlertDialog {

    /**
     * year is a full year and month 1-based; the callback gets them back as offsets. Years run
     * from baseYear to 20 years after it.
     */
    MonthYearPickerDialog(Context context, final int baseYear, int year, int month, final PickerCallback callback) {
        super(context);
        final NumberPicker monthPicker = picker(context, 1, 12, month);
        final NumberPicker yearPicker = picker(context, baseYear, baseYear + 20, year);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        setTitle("有效期（月/年）");
        setView(layout);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onPicked(monthPicker.getValue() - 1, yearPicker.getValue() - baseYear);
            }
        });
    }

    private static NumberPicker picker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
