/*
 * Gives every screen shared behaviour: toasts, one reused progress dialog, one tip dialog made on
 * first use, and a login check in onStart. It also applies the keep-screen-on setting in each
 * onResume. A receiver registered in onCreate and unregistered in onDestroy passes the init-done
 * broadcast to a single listener. loadInit only starts the service; the listener hears the result
 * later through that receiver.
 */
package com.bridaza.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridaza.activity.account.AccountMainActivity;
import com.bridaza.data.InitData;
import com.bridaza.logic.AccountLogic;
import com.bridaza.service.LoadInitService;
import com.bridaza.service.account.AccountInfoRefreshService;
import com.bridaza.view.TipDialog;

/**
 * Base of all screens: prompts, one shared progress dialog and tip dialog, the login requirement,
 * the init broadcast (flag 4 on com.bridaza.BaseReceiver) and keeping the screen on.
 */
public class BaseActivity extends Activity {

    private ProgressDialog mProgressDialog;
    private TipDialog mTipDialog;
    /**
     * Checked in every onStart, not only the first, so a screen reached while logged out is caught
     * again when the user comes back to it.
     */
    private boolean mNeedLogin = false;
    /** The login screen was opened once; coming back still logged out leaves this screen */
    private boolean mLoginShown = false;
    /**
     * Only one listener is kept; a later set replaces the earlier one.
     */
    private OnLoadInitListener mOnLoadInitListener;

    private BroadcastReceiver mBaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 4: LoadInitService has finished the init request
            if (intent.getIntExtra("flag", 0) == 4 && mOnLoadInitListener != null) {
                mOnLoadInitListener.onLoadInitListener();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides onCreate must call super, or the unregisterReceiver in
        // onDestroy throws IllegalArgumentException.
        registerReceiverNotExported(mBaseReceiver, new IntentFilter("com.bridaza.BaseReceiver"));
    }

    /** Registers a receiver that, from Android 13 on, only this app's own broadcasts reach. */
    protected void registerReceiverNotExported(BroadcastReceiver receiver, IntentFilter filter) {
        // The flag argument is only accepted from API 33 on; older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Trace: the first onStart while logged out opens the login screen and sets mLoginShown.
        // If the user returns still logged out, the next onStart finishes this screen. If they
        // have logged in, nothing happens.
        if (mNeedLogin && !AccountLogic.getInstance().isHasLogin()) {
            if (mLoginShown) {
                finish();
            } else {
                mLoginShown = true;
                startActivity(new Intent(this, AccountMainActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 屏幕常亮 setting
        if (InitData.getInstance(this).getScreenLight()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed before the window goes away, since a dialog still showing on a
        // destroyed activity leaks its window.
        dismissProgressDialog();
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        unregisterReceiver(mBaseReceiver);
        super.onDestroy();
    }

    /** Call before super.onCreate: a logged-out user is sent to the login screen. */
    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public void showPrompt(String msg) {
        // A null message is dropped instead of being passed to Toast.
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showPrompt(int resId) {
        showPrompt(getResources().getString(resId));
    }

    /** One dialog is reused; showing again only changes its message. */
    public void showProgressDialog(String msg) {
        // Once the activity is finishing, no dialog is made or shown.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(msg);
        // A second call while the dialog is open only changes its text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(getResources().getString(resId));
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public TipDialog getTipDialog() {
        // Made on first use, which is why onDestroy checks for null before dismissing.
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this);
        }
        return mTipDialog;
    }

    public void showTipDialog(String content) {
        // Both overloads go through getTipDialog, so they share one dialog and the content set
        // last wins.
        getTipDialog().setContent(content);
        getTipDialog().show();
    }

    public void showTipDialog(int resId) {
        getTipDialog().setContent(resId);
        getTipDialog().show();
    }

    /** 刷新用户信息 */
    public void refreshUserInfo() {
        startService(new Intent(this, AccountInfoRefreshService.class));
    }

    /** 退出程序 */
    public void killMyProcess(Context context) {
        // When context is another activity it is finished too; this activity is then finished and
        // the process killed.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** 初始化数据; the listener, if set, is called when it is done */
    public void loadInit() {
        // Returns at once; completion arrives later as the flag 4 broadcast handled by
        // mBaseReceiver.
        startService(new Intent(this, LoadInitService.class));
    }

    public void setOnLoadInitListener(OnLoadInitListener onLoadInitListener) {
        mOnLoadInitListener = onLoadInitListener;
    }

    /** Opens the new version's download address. */
    public void doNewVersionUpdate() {
        try {
            // Any failure here, such as no app able to open the address, is caught and shown as a
            // prompt.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InitData.getInstance(this).getDownloadUrl())));
        } catch (Exception e) {
            showPrompt("无法打开下载地址");
        }
    }

    /**
     * Called on the main thread from mBaseReceiver's onReceive.
     */
    public interface OnLoadInitListener {
        void onLoadInitListener();
    }
}
