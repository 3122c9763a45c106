/*
 * A dialog built on a fixed layout with a close image, a title, a content area and a confirm
 * button, with a setter for each part. Construction inflates the layout, finds the views and
 * attaches the default close handler, which dismisses the dialog and then runs the optional close
 * callback. Callers fill in the title, text or extra views and the confirm handler before showing
 * the dialog. A back press runs the platform handling first and then the optional back callback.
 */
package com.bridaza.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaza.R;

public class BaseDialog extends Dialog {

    /**
     * Optional callback that the default close handler runs after dismissing the dialog; when it
     * is null, nothing is notified.
     */
    private OnDialogCloseClickListener mOnDialogCloseClickListener;
    private OnDialogBackPressedListener mOnDialogBackPressedListener;

    public OnDialogCloseClickListener getOnDialogCloseClickListener() {
        return mOnDialogCloseClickListener;
    }

    public void setOnDialogCloseClickListener(OnDialogCloseClickListener onDialogCloseClickListener) {
        this.mOnDialogCloseClickListener = onDialogCloseClickListener;
    }

    public OnDialogBackPressedListener getOnDialogBackPressedListener() {
        return mOnDialogBackPressedListener;
    }

    public void setOnDialogBackPressedListener(OnDialogBackPressedListener onDialogBackPressedListener) {
        this.mOnDialogBackPressedListener = onDialogBackPressedListener;
    }

    private ImageView mCloseImageView;
    private TextView mTitleTextView;
    private RelativeLayout mContentRelativeLayout;
    private Button mSureButton;
    private TextView mContentTextView;
    /**
     * Default handler attached to the close image during construction, and the only code that runs
     * the close callback.
     */
    private BaseDialogOnClickListener mCloseClickListener;

    public BaseDialog(Context context) {
        super(context, R.style.MetalsBaseDialog);
        initView();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * Every constructor calls this, and every setter below uses the views it looks up.
     */
    private void initView() {
        setContentView(R.layout.base_dialog_view);

        mCloseClickListener = new BaseDialogOnClickListener();

        mCloseImageView = (ImageView) findViewById(R.id.dialogCloseImageView);
        mTitleTextView = (TextView) findViewById(R.id.dialogTitleTextView);
        mContentRelativeLayout = (RelativeLayout) findViewById(R.id.dialogContentRelativeLayout);
        mSureButton = (Button) findViewById(R.id.dialogSureButton);
        mContentTextView = (TextView) findViewById(R.id.dialogContentTextView);

        setListener();
    }

    private void setListener() {
        mCloseImageView.setOnClickListener(mCloseClickListener);
    }

    /**
     * This overloads the CharSequence version rather than overriding it, and writes to the
     * layout's own title view instead of the window title.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Overridden so that titles given as resources also go to the custom title view.
     */
    @Override
    public void setTitle(int id) {
        setTitle(getContext().getResources().getString(id));
    }

    public void setContent(String content) {
        // Visibility is set on every call, so the text shows even if the view was hidden before.
        mContentTextView.setVisibility(View.VISIBLE);
        mContentTextView.setText(content);
    }

    public void setContent(int resid) {
        setContent(getContext().getResources().getString(resid));
    }

    public void addContentView(View view) {
        // Each call adds one more child with full width and content height; no RelativeLayout
        // rules are given, so placement falls back to the layout's defaults.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContentRelativeLayout.addView(view, layoutParams);
    }

    public void addContentView(int layoutResId) {
        // Inflated without a parent, so the root's own layout attributes are dropped and the
        // parameters set in the method above apply instead.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        addContentView(view);
    }

    public void setSureButtonClickListener(View.OnClickListener onClickListener) {
        mSureButton.setOnClickListener(onClickListener);
    }

    public void setSureButtonClickListener(String text, View.OnClickListener onClickListener) {
        mSureButton.setText(text);
        mSureButton.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the default close handler on the image, so a tap no longer dismisses the dialog or
     * runs the close callback unless the new listener does so.
     */
    public void setCloseClickListener(View.OnClickListener onClickListener) {
        mCloseImageView.setOnClickListener(onClickListener);
    }

    public BaseDialogOnClickListener getCloseClickListener() {
        return mCloseClickListener;
    }

    /**
     * Only updates the stored field; the close image keeps the listener that setListener attached
     * during construction.
     */
    public void setCloseClickListener(BaseDialogOnClickListener closeClickListener) {
        this.mCloseClickListener = closeClickListener;
    }

    @Override
    public void onBackPressed() {
        // The platform handling runs first and cancels the dialog when it is cancelable; the back
        // callback runs only after that.
        super.onBackPressed();
        if (mOnDialogBackPressedListener != null) {
            mOnDialogBackPressedListener.onDialogBackPressed();
        }

    }

    // Dismisses the dialog, then notifies the close listener if one is set.
    private class BaseDialogOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mOnDialogCloseClickListener != null) {
                mOnDialogCloseClickListener.onDialogCloseClick();
            }
        }
    }

    public interface OnDialogCloseClickListener {
        void onDialogCloseClick();
    }

    public interface OnDialogBackPressedListener {
        void onDialogBackPressed();
    }
}
