/*
 * Base for preference stores in which each subclass reads and writes a private file through one
 * editor created at construction. Two classes with the same simple name in different packages
 * share one file.
 */
package com.bridaza.common;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreferences {

    private Context mContext;
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences.Editor mEditor;

    public BaseSharedPreferences(Context context) {
        this.mContext = context;
        // Each subclass gets its own preferences file, named after the class.
        mSharedPreferences = mContext.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public Context getContext() {
        return mContext;
    }
}
