/*
 * Edits a refresh interval in seconds through a text field with plus and minus buttons. setSecond
 * fills the field, and the buttons step the typed value by one, with the minus button stopping at
 * 5. The sure button rejects empty or below-5 input with a toast; otherwise it passes the number
 * to the listener, if one is set, and closes.
 */
package com.bridaza.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridaza.R;
import com.bridaza.common.BaseDialog;

/**
 * 自定义设置刷新间隔秒数Dialog
 */
public class SetSecDialog extends BaseDialog implements View.OnClickListener {
    private EditText mSetSecEditText;
    private Button mSubButton;
    private Button mAddButton;
    
    private OnSecondSetListener mOnSecondSetListener;
    
    public OnSecondSetListener getOnSecondSetListener() {
        return mOnSecondSetListener;
    }

    public void setOnSecondSetListener(OnSecondSetListener onSecondSetListener) {
        mOnSecondSetListener = onSecondSetListener;
    }

    public SetSecDialog(Context context) {
        super(context);

        addContentView(R.layout.settings_set_sec);
        mSetSecEditText = (EditText)findViewById(R.id.setSecEditText);
        mAddButton = (Button)findViewById(R.id.secAddButton);
        mSubButton = (Button)findViewById(R.id.secSubButton);

        mAddButton.setOnClickListener(this);
        mSubButton.setOnClickListener(this);
        setTitle("刷新间隔设置");
        // 设置确定按钮点击监听器
        setSureButtonClickListener(new OnSureClickListener());
    }

    public void setSecond(int second) {
        mSetSecEditText.setText(second + "");
    }

    @Override
    public void onClick(View view) {
        // 获取当前输入的秒数
        if (mSetSecEditText.length() == 0) {
            return; // nothing to count from until a number is typed
        }
        // Integer.valueOf throws on text that is not a whole number in int range.
        int now = Integer.valueOf(mSetSecEditText.getText().toString());
        switch (view.getId()) {
        case R.id.secAddButton:
            // 秒数加一
            String text = String.valueOf(now + 1);
            mSetSecEditText.setText(text);
            break;

        case R.id.secSubButton:
            // Because the check is strict, 6 steps down to 5 but 5 stays 5, which makes 5 the
            // floor; a typed value below 5 is left as it is.
            if (now>5) { // 间隔秒数大于5时做-1操作
                String num = String.valueOf(now - 1);
                mSetSecEditText.setText(num);
            }
            break;

        default:
            break;
        }
    }

    private class OnSureClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            String setSec = mSetSecEditText.getText().toString();
            if (setSec.length() > 0) {
                // Parsed twice, once for the floor check and once for the listener; exactly 5
                // passes.
                if (Integer.parseInt(setSec)<5) {
                    Toast.makeText(getContext(), "最小刷新间隔为5秒", Toast.LENGTH_SHORT).show();
                } else if (mOnSecondSetListener != null) {
                    mOnSecondSetListener.onSecondSet(Integer.parseInt(setSec));
                    // Dismissed only after a listener receives the value; with no listener set, a
                    // valid entry leaves the dialog open.
                    dismiss();
                }
            } else {
                Toast.makeText(getContext(), "请输入刷新时间", Toast.LENGTH_SHORT).show();
            }
        }
    }

	public interface OnSecondSetListener {
        public void onSecondSet(int second);
    }
}
