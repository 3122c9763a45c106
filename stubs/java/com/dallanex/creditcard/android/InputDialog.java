// Stand-in for the card-payment SDK's InputDialog: an on-screen digit keypad at the bottom of the window that types into a field.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

class InputDialog {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "完成"};
    private final PopupWindow mWindow;
    private final View mAnchor;
    private final Activity mActivity;

    /**
     * hideInput masks what is typed, as for the CVN.
     */
    InputDialog(Context context, View anchor, final EditText target, Activity activity, boolean hideInput) {
        mAnchor = anchor;
        mActivity = activity;
        if (hideInput) {
            target.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        LinearLayout keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        keypad.setBackgroundColor(Color.DKGRAY);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = KEYS[row * 3 + col];
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Editable text = target.getText();
                        if ("完成".equals(key)) {
                            closeWindow();
                        } else if ("删除".equals(key)) {
                            if (text.length() > 0) {
                                text.delete(text.length() - 1, text.length());
                            }
                        } else {
                            text.append(key);
                        }
                    }
                });
                line.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            keypad.addView(line);
        }
        mWindow = new PopupWindow(keypad, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    // The keypad takes the soft keyboard's place.
    void showWindow() {
        CommonUtil.hideSoftInput(mActivity);
        mWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
    }

    boolean isWindowShowing() {
        return mWindow.isShowing();
    }

    void closeWindow() {
        mWindow.dismiss();
    }
}
