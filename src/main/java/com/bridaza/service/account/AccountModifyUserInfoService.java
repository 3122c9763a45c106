/*
 * Saves the user info through AccountLogic.modifyUserInfo on a worker thread, then broadcasts and
 * stops. onStart or onBind launches MyThread only when none is held. The worker posts message 0 to
 * a Handler on the main thread and calls stopSelf. The Handler sends
 * "com.bridaza.AccountMainReceiver" with flag 20.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 保存用户资料
 */
public class AccountModifyUserInfoService extends Service {

    /**
     * Blocks a second launch while a worker is held.
     */
    MyThread myThread;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A repeat start command while a worker is held only reaches the super call.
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
        // Clears the reference; a save already running is not cancelled.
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
                // The start intent is not read; only the base context reaches the call.
                AccountLogic.getInstance().modifyUserInfo(getBaseContext());
                final Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                AccountModifyUserInfoService.this.stopSelf();
            } catch (final Exception e) {
                // A failure sends the same broadcast, so the listeners hear of it too.
                handler.sendEmptyMessage(0);
                AccountModifyUserInfoService.this.stopSelf();
            }
        }

        /**
         * Built during onStart or onBind, so it runs on the main thread.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        final Intent intent = new Intent("com.bridaza.AccountMainReceiver");
                        // Flag 20 distinguishes this result from the other flags sent on the same
                        // action.
                        intent.putExtra("flag", 20);
                        sendBroadcast(intent);
                    }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

}
