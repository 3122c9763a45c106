/*
 * Registers this install with the server and keeps what the server sends back. init fills a URL
 * template with the device model, OS level, app version and logged-in user id, then fetches it
 * through the inherited getStringFromUrl. On status 200 it copies the version, update, time,
 * blacklist, phone and token fields into the shared InitData and rebuilds the function list. The
 * ResultBean and the list stay on the singleton, so callers read them through getInitResult and
 * getFunctionItemBeans after init returns.
 */
package com.bridaza.logic;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bridaza.bean.FunctionItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLogic extends BaseLogic {
    /**
     * One shared instance, created lazily by getInstance; the fields below belong to it and are
     * seen by every caller.
     */
    private static LoadLogic mInstance;
    // 是否初始化成功
    private boolean mIsInitData = false;

    // 初始化结果
    private ResultBean mInitResult;
    // 功能区
    private List<FunctionItemBean> mFunctionItemBeans;

    public static synchronized LoadLogic getInstance() {
        if (mInstance == null) {
            mInstance = new LoadLogic();
        }
        return mInstance;
    }

    // 初始化
    public void init(Context context) {
        // Returns nothing and works with the ResultBean that getStringFromUrl hands back, so
        // callers read the outcome from getInitResult afterwards. Every exception, from building
        // the URL to parsing the JSON, lands in the catch at the end.
        try {
            String url = Api.Init.BIND_APP;
            // 设备id
            String deviceId = Tools.getDeviceID(context);
            // model
            String model = Build.MODEL;
            // sdk
            String sdk = Build.VERSION.SDK;
            // appVersion
            String appVersion = String.valueOf(Tools.getAppVersion(context));
            url = url.replace("@phone", model);
            url = url.replace("@deviceid", deviceId);
            url = url.replace("@osnum", sdk);
            url = url.replace("@appnum", appVersion);
            // Only spaces are escaped, and only in the values substituted so far, so a model such
            // as "Pixel 7" is sent as "Pixel%207"; other characters pass through unchanged.
            url = url.replaceAll(" ", "%20");
            // A logged-out user is sent as uid 0. The uid is inserted after the space escaping
            // above, so it is not escaped.
            String uid = "0";
            if (AccountLogic.getInstance().isHasLogin()) {
                uid = AccountLogic.getInstance().getAccountInfoBean().getId();
            }
            url = url.replace("@uid", uid);
            if (InitData.DEBUG) {
                Log.v("initdata", "uid" + uid);
            }
            if (InitData.DEBUG) {
                Log.v("initdata", url);
            }
            mInitResult = getStringFromUrl(url, context);
            if (InitData.DEBUG) {
                Log.v("initdata", mInitResult.toString());
            }
            // JSON is read only on status 200; any other status leaves InitData and the function
            // list as they were. The keys version, force, download, time, is_black and phone with
            // lt, yd and dx are required: getInt, getString and getJSONObject throw when one is
            // missing, and the catch then marks the result -1 before InitData is touched.
            if (mInitResult.getStat() == 200) {
                JSONObject dataObject = new JSONObject(mInitResult.getData());

                int version = dataObject.getInt("version");
                int force = dataObject.getInt("force");
                String downloadUrl = dataObject.getString("download");
                String serverTime = dataObject.getString("time");
                int is_black = dataObject.getInt("is_black");
                // phone
                JSONObject phoneObject = dataObject.getJSONObject("phone");
                String ltPhone = phoneObject.getString("lt");
                String ydPhone = phoneObject.getString("yd");
                String dxPhone = phoneObject.getString("dx");
                // jk_deviceid
                String jk_deviceid = "";
                // deviceid and tkey are optional. When either is absent its try fails quietly and
                // the empty string is stored instead, so the rest of init still runs.
                try {
                    jk_deviceid = dataObject.getString("deviceid");
                } catch (Exception e) {
                }

                // tkey
                String tkey = "";
                try {
                    tkey = dataObject.getString("tkey");
                } catch (Exception e) {
                }
                InitData initData = InitData.getInstance(context);
                initData.setTokenKey(tkey);
                initData.LAST_DEVICE_ID = jk_deviceid;
                initData.setVersion(version);
                initData.setForceUpdate(force);
                initData.setDownloadUrl(downloadUrl);
                initData.setServerTime(serverTime);
                initData.setIsBlack(is_black);
                initData.setLTPhone(ltPhone);
                initData.setYDPhone(ydPhone);
                initData.setDXPhone(dxPhone);
                // 功能
                JSONArray jsonArray = dataObject.getJSONArray("type");
                // clear runs only after the type array was found, so a body without it keeps the
                // old list. A bad entry partway through leaves only the entries read before it,
                // and by then InitData has already been updated.
                getFunctionItemBeans().clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    String id = itemObject.getString("id");
                    String name = itemObject.getString("name");

                    FunctionItemBean functionItemBean = new FunctionItemBean();
                    functionItemBean.setId(id);
                    functionItemBean.setName(name);

                    getFunctionItemBeans().add(functionItemBean);
                }

            }

        } catch (Exception e) {
            // an init that could not be sent or read counts as a system error
            getInitResult().setStat(-1);
        }
    }

    /**
     * init never changes this flag; it moves only through setIsInitData.
     */
    public boolean isIsInitData() {
        return mIsInitData;
    }

    public void setIsInitData(boolean isInitData) {
        mIsInitData = isInitData;
    }

    /**
     * Never returns null. Before any init, or after setInitResult(null), a fresh ResultBean is
     * created and kept, and that is the object the catch in init marks -1.
     */
    public ResultBean getInitResult() {
        if (mInitResult == null) {
            mInitResult = new ResultBean();
        }
        return mInitResult;
    }

    public void setInitResult(ResultBean initResult) {
        mInitResult = initResult;
    }

    /**
     * Uses the same lazy creation as getInitResult, so callers can iterate the list before init
     * has run.
     */
    public List<FunctionItemBean> getFunctionItemBeans() {
        if (mFunctionItemBeans == null) {
            mFunctionItemBeans = new ArrayList<FunctionItemBean>();
        }
        return mFunctionItemBeans;
    }

    public void setFunctionItemBeans(List<FunctionItemBean> functionItemBeans) {
        mFunctionItemBeans = functionItemBeans;
    }

}
