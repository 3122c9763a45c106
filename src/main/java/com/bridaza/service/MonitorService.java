package com.bridaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bridaza.data.InitData;

/**
 * Drives automatic widget refresh: starts DaemonService every widget refresh interval while auto
 * refresh is on and widgets exist, and stops itself otherwise.
 */
public class MonitorService extends Service {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            InitData initData = InitData.getInstance(getBaseContext());
            if (initData.getAutoWidgetRefresh() && initData.getWidgetIds().trim().length() > 0) {
                startService(new Intent(getBaseContext(), DaemonService.class));
                mHandler.postDelayed(this, initData.getWidgetRefreshClock() * 1000L);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start refreshes at once and restarts the interval, so a changed interval is used.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.post(mRefreshRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRefreshRunnable);
        super.onDestroy();
    }
}
