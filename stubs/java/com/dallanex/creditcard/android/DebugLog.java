// Stand-in for the card-payment SDK's DebugLog.
package com.dallanex.creditcard.android;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
