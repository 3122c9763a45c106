/*
 * Stores the app's settings and the values of the last init reply in one preferences store,
 * reached through a single shared instance. Each setter commits as soon as it writes, so one
 * setter never leaves another key's pending change waiting to be saved. Each getter returns a
 * fixed default for a key that was never written. String setters turn null into "", so a key once
 * written with null reads back as "" and not as the getter's default. The public static fields are
 * plain process-wide values and are not saved in the preferences.
 */
package com.bridaza.data;

import android.content.Context;
import android.provider.Settings;

import com.bridaza.common.BaseSharedPreferences;

/**
 * Persistent settings and the values of the last init request, kept in the "InitData" preferences
 * file. String values never read back as null.
 */
public class InitData extends BaseSharedPreferences {

    /**
     * Not saved in the preferences, so it is false again whenever the process restarts.
     */
    public static boolean DEBUG = false;

    /**
     * Copied from Api.SITE when this class is initialised; assigning a new value here leaves
     * Api.SITE unchanged.
     */
    public static String SITE = Api.SITE;

    /** 分时图刷新间隔(秒) */
    public static int CLOCK = 30;

    /** Device id the server last saw this account on; set by every init, "" when none */
    public String LAST_DEVICE_ID = "";

    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static InitData mInstance;

    /**
     * Synchronized so that threads racing on the first call still end up with one instance. Only
     * the application context is passed on, so the singleton does not keep alive the Activity or
     * Service that first asked for it.
     */
    public static synchronized InitData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new InitData(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private InitData(Context context) {
        super(context);
    }

    /**
     * Null is stored as "", which keeps string getters from returning null. The commit saves this
     * key on its own, so a change that must cover several keys together writes them all before one
     * commit, as setUserNameAndPassword does.
     */
    private void putString(String key, String value) {
        mEditor.putString(key, value == null ? "" : value);
        mEditor.commit();
    }

    private void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    private void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    // 初始化结果

    public int getVersion() {
        return mSharedPreferences.getInt("version", 0);
    }

    public void setVersion(int version) {
        putInt("version", version);
    }

    /** 1 from the server means the update is forced */
    public boolean getForceUpdate() {
        // Only a stored 1 counts as forced. The default 0, and any other number, read as false.
        return mSharedPreferences.getInt("force", 0) == 1;
    }

    public void setForceUpdate(int force) {
        putInt("force", force);
    }

    public String getDownloadUrl() {
        return mSharedPreferences.getString("download", "");
    }

    public void setDownloadUrl(String downloadUrl) {
        putString("download", downloadUrl);
    }

    public void setServerTime(String serverTime) {
        putString("serverTime", serverTime);
    }

    public int getIsBlack() {
        return mSharedPreferences.getInt("isBlack", 0);
    }

    public void setIsBlack(int isBlack) {
        putInt("isBlack", isBlack);
    }

    public String getLTPhone() {
        return mSharedPreferences.getString("ltPhone", "");
    }

    public void setLTPhone(String phone) {
        putString("ltPhone", phone);
    }

    public String getYDPhone() {
        return mSharedPreferences.getString("ydPhone", "");
    }

    public void setYDPhone(String phone) {
        putString("ydPhone", phone);
    }

    public String getDXPhone() {
        return mSharedPreferences.getString("dxPhone", "");
    }

    public void setDXPhone(String phone) {
        putString("dxPhone", phone);
    }

    public void setTokenKey(String tokenKey) {
        putString("tokenKey", tokenKey);
    }

    // 推送

    public boolean getBindTokenId() {
        return mSharedPreferences.getBoolean("bindTokenId", false);
    }

    public void setBindTokenId(boolean bind) {
        putBoolean("bindTokenId", bind);
    }

    public boolean getReceivePush() {
        // True until the user turns it off, so push is received by default.
        return mSharedPreferences.getBoolean("receivePush", true);
    }

    public void setReceivePush(boolean receive) {
        putBoolean("receivePush", receive);
    }

    // 桌面小控件

    /** Records "appWidgetId,tid,name", each ended by "@" */
    public String getWidgetIds() {
        return mSharedPreferences.getString("widgetIds", "");
    }

    public void setWidgetIds(String widgetIds) {
        putString("widgetIds", widgetIds);
    }

    /** Last shown "price,updownShow,time,colorKey" of a widget, "" when none */
    public String getWidgetData(int appWidgetId) {
        // Keyed per widget, so widget 17 reads "widgetData17" and every widget keeps its own
        // entry.
        return mSharedPreferences.getString("widgetData" + appWidgetId, "");
    }

    public void setWidgetData(int appWidgetId, String data) {
        putString("widgetData" + appWidgetId, data);
    }

    public boolean getAutoWidgetRefresh() {
        return mSharedPreferences.getBoolean("autoWidgetRefresh", true);
    }

    public void setAuotWidgetRefresh(boolean auto) {
        putBoolean("autoWidgetRefresh", auto);
    }

    /** 秒 */
    public int getWidgetRefreshClock() {
        // 60 seconds when never set.
        return mSharedPreferences.getInt("widgetRefreshClock", 60);
    }

    public void setWidgetRefreshClock(int second) {
        putInt("widgetRefreshClock", second);
    }

    // 行情

    /** Page shown on the main screen; 0 is the optional quotes */
    public int getDefaultMetalsShow() {
        return mSharedPreferences.getInt("defaultMetalsShow", 0);
    }

    public void setDefaultMetalsShow(int page) {
        putInt("defaultMetalsShow", page);
    }

    /** Comma list of the optional tids */
    public String getOptionalTIDs() {
        return mSharedPreferences.getString("optionalTIDs", "");
    }

    public void setOptionalTIDs(String tids) {
        putString("optionalTIDs", tids);
    }

    /** "gid@isShow" entries separated by commas; "" keeps the server order */
    public String getDefaultQuotesQueue() {
        return mSharedPreferences.getString("defaultQuotesQueue", "");
    }

    public void setDefaultQuotesQueue(String queue) {
        putString("defaultQuotesQueue", queue);
    }

    /** 行情刷新间隔(秒) */
    public int getRefreshClock() {
        // 10 seconds when never set.
        return mSharedPreferences.getInt("refreshClock", 10);
    }

    public void setRefreshClock(int second) {
        putInt("refreshClock", second);
    }

    public boolean getRefreshClockShow() {
        return mSharedPreferences.getBoolean("refreshClockShow", true);
    }

    public void setRefreshClockShow(boolean show) {
        putBoolean("refreshClockShow", show);
    }

    /** 屏幕常亮 */
    public boolean getScreenLight() {
        return mSharedPreferences.getBoolean("screenLight", false);
    }

    public void setScreenLight(boolean light) {
        putBoolean("screenLight", light);
    }

    // 图表

    /** Index into k_chart_array; 6 is the daily K line */
    public int getDefaultChartPeriod() {
        // Falls back to 6 when never set.
        return mSharedPreferences.getInt("defaultChartPeriod", 6);
    }

    public void setDefaultChartPeriod(int period) {
        putInt("defaultChartPeriod", period);
    }

    /** "1".."4", 1-based into time_chart_array */
    public String getDefaultTimeChart() {
        // Falls back to "1" only while the key is unset; after setDefaultTimeChart(null) this
        // returns "".
        return mSharedPreferences.getString("defaultTimeChart", "1");
    }

    public void setDefaultTimeChart(String timeChart) {
        putString("defaultTimeChart", timeChart);
    }

    /** K线刷新间隔(秒) */
    public int getDefaultChartRefreshClock() {
        // 30 seconds when never set.
        return mSharedPreferences.getInt("defaultChartRefreshClock", 30);
    }

    /**
     * This and the two period getters below return their comma-separated defaults while the key is
     * unset.
     */
    public String getDefaultSmaPeriod() {
        return mSharedPreferences.getString("defaultSmaPeriod", "5,10,20");
    }

    public String getDefaultEmaPeriod() {
        return mSharedPreferences.getString("defaultEmaPeriod", "12,26,50");
    }

    public String getDefaultRsiPeriod() {
        return mSharedPreferences.getString("defaultRsiPeriod", "6,12,24");
    }

    // 账户

    public boolean getDefaultAutoLogin() {
        return mSharedPreferences.getBoolean("defaultAutoLogin", false);
    }

    public void setDefaultAutoLogin(boolean autoLogin) {
        putBoolean("defaultAutoLogin", autoLogin);
    }

    public String getUserName() {
        return mSharedPreferences.getString("userName", "");
    }

    public String getPassword() {
        return mSharedPreferences.getString("password", "");
    }

    /**
     * Both keys go into one commit, so the saved name and password always change together. Passing
     * "" for both, as logout does, leaves no saved credentials.
     */
    public void setUserNameAndPassword(String userName, String password) {
        mEditor.putString("userName", userName == null ? "" : userName);
        mEditor.putString("password", password == null ? "" : password);
        mEditor.commit();
    }

    /** Time in ms of the last successful verification code send */
    public long getSendVerificationTime() {
        // 0 when no send has been recorded.
        return mSharedPreferences.getLong("sendVerificationTime", 0);
    }

    public void setSendVerificationTime(long time) {
        mEditor.putLong("sendVerificationTime", time);
        mEditor.commit();
    }

    // 提醒铃声: a ringtone URI, "静音" for silent

    public String getRiseRing() {
        // The system default notification URI, as a string, while the key is unset. After
        // setRiseRing(null) this returns "" instead.
        return mSharedPreferences.getString("riseRing", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public void setRiseRing(String ring) {
        putString("riseRing", ring);
    }

    public String getFallRing() {
        // Follows the same default and null rules as getRiseRing.
        return mSharedPreferences.getString("fallRing", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public void setFallRing(String ring) {
        putString("fallRing", ring);
    }

    // 公告

    /** Id of the newest announcement seen */
    public int getAnnouncementId() {
        // 0 when no announcement id has been saved.
        return mSharedPreferences.getInt("announcementId", 0);
    }

    public void setAnnouncementId(int id) {
        putInt("announcementId", id);
    }
}
