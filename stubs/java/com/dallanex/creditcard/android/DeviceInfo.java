// Stand-in for the card-payment SDK's DeviceInfo: device identity sent with each request.
package com.dallanex.creditcard.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Stable for this app on this device.
    public static String getDeviceToken(Context context) {
        return UUID.nameUUIDFromBytes((getDeviceId(context) + context.getPackageName()).getBytes()).toString();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
