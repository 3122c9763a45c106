/*
 * Stores the reminder time range on a background thread and then broadcasts that the store call
 * has finished. Calls to onStart or onBind create and start MyThread only when the myThread field
 * is null. onUnbind and onDestroy set it back to null without stopping a running worker. The
 * worker passes the base context to RemindLogic.setTimeRange, posts message 0 to a Handler built
 * on the main thread, and calls stopSelf, so the broadcast is sent from the main thread.
 */
package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Stores the reminder time range and broadcasts flag 200 to "com.bridaza.LocalRingReceiver", the
 * same action the get service uses with flag 100.
 */
public class RemindTimeSetService extends Service {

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
    public IBinder onBind(Intent intent) {
        if (myThread == null) {
            myThread = new MyThread();
            myThread.start();
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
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

        /**
         * This Handler is built in MyThread's field initializer, which runs in the constructor on
         * the thread calling onStart or onBind. It therefore uses that thread's Looper, not the
         * worker's.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Intent intent = new Intent("com.bridaza.LocalRingReceiver");
                        intent.putExtra("flag", 200);
                        sendBroadcast(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        @Override
        public void run() {
            try {
                RemindLogic.getInstance().setTimeRange(getBaseContext());
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                // The service stops on both paths. A failed set sends the same flag 200.
                RemindTimeSetService.this.stopSelf();
            }catch (Exception e) {
                handler.sendEmptyMessage(0);
                RemindTimeSetService.this.stopSelf();
            }
        }
    }
}
