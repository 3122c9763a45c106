// Stand-in for the card-payment SDK's LocalStorage: string values kept in the SDK's own preferences.
package com.dallanex.creditcard.android;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {
    private final SharedPreferences mPrefs;

    public LocalStorage(Context context) {
        mPrefs = context.getSharedPreferences("dallanex_storage", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return mPrefs.getString(key, "");
    }

    public void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }
}
