// Stand-in for the Baidu push SDK's PushSettings: only the debug switch.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    static boolean sDebugMode;

    public static void enableDebugMode(Context context, boolean debugEnabled) {
        sDebugMode = debugEnabled;
    }
}
