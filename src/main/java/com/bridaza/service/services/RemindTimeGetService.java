package com.bridaza.service.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bridaza.logic.RemindLogic;

/**
 * Fetches the reminder time range and broadcasts flag 100 to "com.bridaza.LocalRingReceiver".
 * RemindTimeSetService uses the same action with flag 200, so a receiver must check the flag to
 * tell a get from a set.
 */
public class RemindTimeGetService extends Service {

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
         * The Handler is created on the thread that constructs MyThread, so handleMessage and the
         * broadcast run on that looper, not on the worker.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Intent intent = new Intent("com.bridaza.LocalRingReceiver");
                        // 100 means the time range was read. 200 on this action means it was set.
                        intent.putExtra("flag", 100);
                        sendBroadcast(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        @Override
        public void run() {
            try {
                RemindLogic.getInstance().getTimeRange(getBaseContext());
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                // This line is reached only if getTimeRange returned. An exception sends the same
                // broadcast and stops the service too.
                RemindTimeGetService.this.stopSelf();
            }catch (Exception e) {
                handler.sendEmptyMessage(0);
                RemindTimeGetService.this.stopSelf();
            }
        }
    }
}
