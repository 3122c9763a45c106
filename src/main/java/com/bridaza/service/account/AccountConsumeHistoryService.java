/*
 * Runs AccountLogic's consume-history fetch on a worker thread and reports completion by
 * broadcast. onStart or onBind starts one MyThread if none is held. The worker makes the call,
 * posts message 0 to a Handler tied to the main thread, then calls stopSelf. The Handler sends the
 * action "com.bridaza.AccountConsumeHistoryReceiver" carrying only the int extra flag 100, with no
 * data from the call.
 */
package com.bridaza.service.account;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.AccountLogic;

/**
 * 用户消费记录
 */
public class AccountConsumeHistoryService extends Service {

    /**
     * Set when a worker is launched and cleared by onUnbind or onDestroy; while it is set, further
     * start or bind requests launch nothing.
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
        // Clearing the field does not stop a worker that is already running.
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
                AccountLogic.getInstance().getConsumeHistoryData(getBaseContext());
                final Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                AccountConsumeHistoryService.this.stopSelf();
            } catch (final Exception e) {
                // A failure sends the same broadcast, so the listeners hear of it too.
                handler.sendEmptyMessage(0);
                AccountConsumeHistoryService.this.stopSelf();
            }
        }

        /**
         * Created in MyThread's field initializer, which runs during onStart or onBind on the main
         * thread, so handleMessage and sendBroadcast run there, not on the worker.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        final Intent intent = new Intent("com.bridaza.AccountConsumeHistoryReceiver");
                        intent.putExtra("flag", 100);
                        sendBroadcast(intent);
                    }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

}
