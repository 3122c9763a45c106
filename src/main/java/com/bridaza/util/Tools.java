package com.bridaza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bridaza.bean.AccountInfoBean;
import com.bridaza.logic.AccountLogic;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Device, network and formatting helpers.
 */
public class Tools {

    private static Tools mInstance;

    public static synchronized Tools getInstance() {
        if (mInstance == null) {
            mInstance = new Tools();
        }
        return mInstance;
    }

    public Tools() {
    }

    /** 网络是否可用 */
    public static boolean CheckNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Despite the name, true while the screen is on and usable: callers fetch only then.
     */
    public static boolean isScreenLocked(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /** 设备唯一标识 */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? "unknown" : id;
    }

    /** 当前版本号(versionCode) */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** AndroidManifest中application的meta-data值 */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Carrier of the SIM from its IMSI prefix: "YD" China Mobile, "LT" China Unicom, "DX" China
     * Telecom, otherwise "".
     */
    public static String getProvidersName(Context context) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                // no permission for the IMSI; the operator code has the same prefix
                imsi = tm.getSimOperator();
            }
        } catch (Exception e) {
        }
        if (imsi == null) {
            return "";
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            return "YD";
        } else if (imsi.startsWith("46001")) {
            return "LT";
        } else if (imsi.startsWith("46003")) {
            return "DX";
        }
        return "";
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Checks a mobile number: 5 = not 11 characters long, 4 = not a number starting with 1, 0 = ok.
     */
    public int matchNum(String phone) {
        if (phone.length() != 11) {
            return 5;
        }
        if (!phone.matches("1[0-9]{10}")) {
            return 4;
        }
        return 0;
    }

    /** 保留两位小数 */
    public String formatFloat(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Three decimals: used for per-gram prices that are later multiplied by 1000 */
    public String formatFloat_ex(float value) {
        return String.format(Locale.US, "%.3f", value);
    }

    /** An amount in fen as yuan with two decimals, e.g. 1050 gives "10.50" */
    public String formatFloat_ex2(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /** A money text with two decimals, e.g. "1.5" gives "1.50" */
    public String formatMoney_ex(String money) {
        return formatFloat(Float.parseFloat(money));
    }

    /**
     * Adds the logged-in user's id and safety code to an app web page URL.
     */
    public String formatUrl(Context context, String url) {
        if (!AccountLogic.getInstance().isHasLogin()) {
            return url;
        }
        AccountInfoBean bean = AccountLogic.getInstance().getAccountInfoBean();
        try {
            return url + (url.contains("?") ? "&" : "?") + "uid=" + URLEncoder.encode(String.valueOf(bean.getId()), "UTF-8")
                    + "&safety=" + URLEncoder.encode(String.valueOf(bean.getSafetyCode()), "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
