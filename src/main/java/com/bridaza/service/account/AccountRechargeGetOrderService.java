/*
 * Fetches a recharge order through AccountLogic.getRechargeOrder on a worker thread, and
 * broadcasts to "com.bridaza.AccountRechargeReceiver" with flag 1100 when the call returns.
 * onStart or onBind launches MyThread when none is held. The worker posts message 1 to a
 * main-thread Handler and stops the service.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 获取充值订单
 */
public class AccountRechargeGetOrderService extends Service {

    /**
     * Blocks a second launch until onUnbind or onDestroy clears it.
     */
    MyThread myThread;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (myThread == null) {
            myThread = new MyThread();
            myThread.start();
        }

        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        if (myThread == null) {
            myThread = new MyThread();
            myThread.start();
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Does not stop the running worker.
        if (myThread != null) {
            myThread = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (myThread != null) {
            myThread = null;
        }
        super.onDestroy();
    }

    public class MyThread extends Thread {
        @Override
        public void run() {
            try {
                AccountLogic.getInstance().getRechargeOrder(getBaseContext());
                final Message msg = new Message();
                // The Handler reacts only to 1; any other what value would send nothing.
                msg.what = 1;
                handler.sendMessage(msg);
                AccountRechargeGetOrderService.this.stopSelf();
            } catch (final Exception e) {
                // On failure no message is posted, so no broadcast is sent; the service just
                // stops.
                e.printStackTrace();
                AccountRechargeGetOrderService.this.stopSelf();
            }
        }

        /**
         * Created on the main thread inside onStart or onBind.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        final Intent intent = new Intent("com.bridaza.AccountRechargeReceiver");
                        // AccountRechargeGetListService uses flag 1000 on the same action.
                        intent.putExtra("flag", 1100);
                        sendBroadcast(intent);
                    }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

}
