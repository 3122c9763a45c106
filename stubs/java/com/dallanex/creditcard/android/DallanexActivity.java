// Stand-in for the card-payment SDK's DallanexActivity: shows the loading screen and always returns 88888 with a "resultCode".
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallanex.creditcard.android.data.InitializeReceive;

public class DallanexActivity extends Activity {
    boolean initializing;
    int payMode;
    String tradeNo;
    InitializeReceive initializeReceive;

    private LoadingView mLoadingView;

    // Adds a dot after the loading text every half second, ".", "..", "...", then ".", while initializing.
    private final Runnable mDotsRunnable = new Runnable() {
        public void run() {
            if (initializing) {
                CharSequence dots = mLoadingView.dotsText.getText();
                mLoadingView.dotsText.setText(dots.length() < 3 ? dots + "." : ".");
                mLoadingView.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tradeNo = getIntent().getStringExtra("tradNo");
        payMode = getIntent().getIntExtra("payType", 1);
        mLoadingView = new LoadingView(this);
        setContentView(mLoadingView);
        mLoadingView.postDelayed(mDotsRunnable, 500);
    }

    void stopLoading() {
        mLoadingView.removeCallbacks(mDotsRunnable);
    }

    /**
     * "0000" paid, "1001" cancelled, "1002" failed.
     */
    void finishWithResult(String code, String msg) {
        setResult(88888, new Intent().putExtra("resultCode", code).putExtra("resultMsg", msg));
        finish();
    }

    // The backend only answers "0000" at init for a trade it holds as paid, so the payment ends paid.
    void onInitialized() {
        stopLoading();
        finishWithResult("0000", "支付成功");
    }

    @Override
    public void onBackPressed() {
        stopLoading();
        finishWithResult("1001", "支付取消");
    }
}
