/*
 * Singleton that holds the state of the quote alert screens and exchanges it with the alert
 * service. A caller first stores inputs through the setters (quote id, quote type, base price,
 * range, point id, switch state, point type, start and end time), then calls a request method.
 * That method joins the inputs with "@", passes the string through Des.en, and puts it and the
 * account's safety code into an Api.Services URL template. It stores the ResultBean from
 * getStringFromUrl in a field for that operation, which the caller reads back through the matching
 * getter. The list, detail and time requests also parse the JSON into beans or fields; a failed
 * request leaves earlier values in place.
 */
package com.bridaza.logic;

import android.content.Context;
import android.util.Log;

import com.bridaza.bean.QuotesRemindBean;
import com.bridaza.bean.QuotesRemindDetailBean;
import com.bridaza.bean.QuotesRemindItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.util.Des;
import com.bridaza.util.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒控制器
 */
public class RemindLogic extends BaseLogic{

    /** 当前的实例化对象 */
    private static RemindLogic mInstance;
    
    /** 报价类型：1 > 实时报价，其他 > 短信报价*/
    private int mQuotesType = -1;
    
    /** 推送本地提醒的提醒时间 */
    private String mAlertLocalStartTime = "00:00";
    /** 推送本地提醒的提醒时间 */
    private String mAlertLocalEndTime = "00:00";
    
    /** 推送本地提醒的提醒时间 */
    private String mAlertLocalStartTimeTemp = "00:00";
    /** 推送本地提醒的提醒时间 */
    private String mAlertLocalEndTimeTemp = "00:00";
    
    /** 报价的ID */
    private String mQuotesId;
    
    /** 实时行情提醒 */
    private List<QuotesRemindBean> mQuotesPushRemindBeans;
    
    /** 短信报价的提醒 */
    private List<QuotesRemindBean> mQuotesSmsRemindBeans;
    
    /** 提醒列表的总数据 */
    private ResultBean mQuotesRemindResult;
    
    // ----------------- 点位详情页面 --------------------------
    
    /** 获取报价详情ResultBean */
    private ResultBean mQuotesDetailResult;
    
    /** 报价的实体 */
    private QuotesRemindDetailBean mQuotesRemindDetailBean;
    
    /** 设置浮动点差的ResultBean */
    private ResultBean mSetFloatResult;
    
    /** 保存通知信息的ResultBean */
    private ResultBean mSaveInfoResult;
    
    /** 删除点位的ResultBean */
    private ResultBean mDeletePointResult;
    
    /** 添加点位的ResultBean */
    private ResultBean mSetPointResult;
    
    /** 开关浮动点差提醒 */
    private ResultBean mSwitchFloatResult;
    
    /** 获取时间段的ResultBean */
    private ResultBean mGetTimeResult;
    
    /** 设置时间段的ResultBean */
    private ResultBean mSetTimeResult;
    
    
    // ---------------- 全局参数设置 ---------------------------
    /** 基准价格 */
    private String mBasePrice;
    
    /** 浮动幅度 */
    private String mRange;
    
    /** 需要删除的点位ID */
    private int mPointId = 0;
    
    /** 开关梯度状态 */
    private int mSwitchState = 0;
    
    /** 点位的提醒类型 */
    private int mPointType = 0;
    
    /** 提醒开始时间 需要保存提醒时间数据上传时使用 */
    private String mStartTime;
    
    /** 提醒结束时间 需要保存提醒时间数据上传时使用*/
    private String mEndTime;

    /**
     * 实例化对象
     * 
     * @return
     */
    public synchronized static RemindLogic getInstance() {
        // Created on first use; the synchronized modifier makes concurrent first calls share one
        // instance, so every screen reads and writes the same fields.
        if (mInstance == null) {
            mInstance = new RemindLogic();
        }
        return mInstance;
    }
    
    // ------------------------- 列表相关数据 --------------------------------------
    
    /**
     * 获取报价的提醒信息
     * 
     * @param context
     */
    public void getRemindDetailData(Context context) {
        // Sends token@quoteId@quoteType, for example "u1@AG@1" before encryption, so setQuotesId
        // and setQuotesType must be called first. The response fills the shared
        // mQuotesRemindDetailBean rather than a new object. Any exception is caught here and ends
        // parsing where it was raised.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_DETAIL;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + mQuotesId + "@" + mQuotesType;
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            // If the request throws, the catch block leaves mQuotesDetailResult holding the
            // previous call's result.
            mQuotesDetailResult = getStringFromUrl(url, context);
            if (mQuotesDetailResult.getStat() == 200) {
                JSONObject allObject = new JSONObject(mQuotesDetailResult.getData());
                // The return value is ignored; the call only makes sure the shared bean exists
                // before clear() runs on it.
                getQuotesRemindDetailBean();
                mQuotesRemindDetailBean.clear();
                
                // A missing "isOpen" throws after clear(), so the bean is left cleared and nothing
                // from this response is added.
                int isOpen = allObject.getInt("isOpen");
                
                mQuotesRemindDetailBean.setIsOpen(isOpen);
                // The "float" object is read only when isOpen is 1; for any other value no float
                // bean is set from this response.
                if (isOpen == 1) {
                    JSONObject floatObject = allObject.getJSONObject("float");
                    QuotesRemindItemBean floatBean = new QuotesRemindItemBean();
                    String basePrice = floatObject.getString("baseprice");
                    String ranges = floatObject.getString("ranges");
                    floatBean.setPrice(basePrice);
                    floatBean.setRange(ranges);
                    
                    mQuotesRemindDetailBean.setFloatBean(floatBean);
                }
                
                // Points are added one by one, so if item 3 lacks "pointid" the first two stay in
                // the bean and the rest are skipped.
                JSONArray pointArray = allObject.getJSONArray("point");
                 for (int i = 0; i < pointArray.length(); i++) {
                     QuotesRemindItemBean bean = new QuotesRemindItemBean();
                     JSONObject itemObject = pointArray.getJSONObject(i);
                     
                     String pointValue = itemObject.getString("pointvalue");
                     int pointType = itemObject.getInt("pointtype");
                     int id = itemObject.getInt("pointid");
                     
                     bean.setId(id);
                     bean.setPrice(pointValue);
                     bean.setAlertType(pointType);
                     
                     mQuotesRemindDetailBean.addPoint(bean);
                }
            }
        } catch (Exception e) {}
    }
    
    /**
     * 获取实时报价的提醒信息
     * 
     * @param context
     */
    public void getRemindData(Context context) {
        // Sends token@quoteType. A type of 1 refills the real-time push list and every other value
        // refills the SMS list, so only one of the two lists changes per call.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + mQuotesType;
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mQuotesRemindResult = getStringFromUrl(url, context);
            if (mQuotesRemindResult.getStat() == 200) {
                if (mQuotesType == 1) {
                    // 实时行情
                    getQuotesPushRemindBeans();
                    mQuotesPushRemindBeans = handleQuotesRemindData(mQuotesRemindResult.getData());
                } else {
                    // 短信报价
                    getQuotesSmsRemindBeans();
                    // Each call assigns a freshly built list, so callers holding the old list
                    // reference do not see the new data.
                    mQuotesSmsRemindBeans = handleQuotesRemindData(mQuotesRemindResult.getData());
                }
            }
        } catch (Exception e) {}
    }
    
    /**
     * 处理提醒列表
     * 
     * @param result
     * @return
     */
    private List<QuotesRemindBean> handleQuotesRemindData(String result) {
        // Parses a JSON array of quotes, each with an id, a name and a "remind" array of items. A
        // JSONException ends parsing: quotes finished earlier are kept, and the quote being parsed
        // is dropped because it is added only after its inner loop. An empty array gives an empty
        // list.
        List<QuotesRemindBean> list = new ArrayList<QuotesRemindBean>();
        try {
            JSONArray all = new JSONArray(result);
            for (int i = 0; i < all.length(); i++) {
                JSONObject jsonObject = all.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                JSONArray remindArray = jsonObject.getJSONArray("remind");
                
                QuotesRemindBean remindBean = new QuotesRemindBean();
                remindBean.setId(id);
                remindBean.setName(name);
                for (int j = 0; j < remindArray.length(); j++) {
                    JSONObject remindObject = remindArray.getJSONObject(j);
                    int remindId = remindObject.getInt("id");
                    int type = remindObject.getInt("type");
                    String price = remindObject.getString("price");
                    String range = remindObject.getString("range");
                    
                    QuotesRemindItemBean itemBean = new QuotesRemindItemBean();
                    itemBean.setId(remindId);
                    itemBean.setPrice(price);
                    itemBean.setRange(range);
                    itemBean.setType(type);
                    
                    // A type 1 (floating spread) item is inserted at index 0 so it comes before
                    // the point items. With types [2, 1, 2] the order becomes [1, 2, 2]; a second
                    // type 1 item would be placed ahead of the first. Other types must carry
                    // "alertType".
                    if (type == 1) {
                        // 浮动点差
                        remindBean.addQuotesRemindItemBean(0, itemBean);
                        
                    } else {
                        // 点位
                        int alertType = remindObject.getInt("alertType");
                        itemBean.setAlertType(alertType);
                        remindBean.addQuotesRemindItemBean(itemBean);
                    }
                }
                
                list.add(remindBean);
            }
        } catch (JSONException e) {
            if (InitData.DEBUG) {
                Log.v("error", e.toString());
            }
        }
        
        return list;
    }
    /**
     * ---------------------------- 点位详情页面相关数据 ----------------------------- */
    
    /**
     * 设置浮动点差
     * 
     * @param context
     */
    public void setRemindFloat(Context context) {
        // Sends token@quoteId@basePrice@range@quoteType. The getters turn null fields into "", so
        // an unset base price gives an empty segment such as "u1@AG@@0.5@1". The response is not
        // parsed here; callers check getSetFloatResult.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_FLOAT;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getQuotesId() +  "@" + getBasePrice() + "@" + getRange() + "@" + getQuotesType();
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mSetFloatResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 保存速报的通知信息
     * 
     * @param context
     */
    public void saveRemindInfo(Context context) {
        // Sends only token@quoteType; no quote id or price is part of this request.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_SAVE_INFO;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + mQuotesType;
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mSaveInfoResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 删除点位
     * 
     * @param context
     */
    public void deletePoint(Context context) {
        // Sends token@pointId@quoteType. The point id defaults to 0 until setPointId is called.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_POINT_DELETE;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getPointId() + "@" + getQuotesType();
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mDeletePointResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 添加点位
     * 
     * @param context
     */
    public void addPoint(Context context) {
        // The base price field here carries the value of the new point, followed by the point
        // type; mQuotesType is read directly and holds the same value as getQuotesType.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_POINT_SET;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getQuotesId() + "@" + getBasePrice() + "@" + getPointType() + "@" + mQuotesType;
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mSetPointResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 开关浮动
     * 
     * @param context
     */
    public void switchFloatRemind(Context context) {
        // The switch state comes right after the token, followed by the same quote id, base price,
        // range and type used by setRemindFloat, so those fields must be set before switching.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_SWITCH;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getSwitchState() + "@" + getQuotesId() + "@" + getBasePrice() + "@" + getRange() + "@" + getQuotesType();
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mSwitchFloatResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 获取提醒的时间段
     * 
     * @param context
     */
    public void getTimeRange(Context context) {
        // Sends token@quoteType. On status 200 it writes "begin" and "end" into the alert-local
        // fields, not into mStartTime or mEndTime. If "begin" is read but "end" is missing, only
        // the start time changes.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_TIME_GET;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getQuotesType();
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mGetTimeResult = getStringFromUrl(url, context);
            if (mGetTimeResult.getStat() == 200) {
                JSONObject allObject = new JSONObject(mGetTimeResult.getData());
                JSONObject timeObject = allObject.getJSONObject("timeRange");
                // These fields are also what getAlertLocalStartTime and getAlertLocalEndTime
                // return, so the next read of those getters reflects the server's range.
                mAlertLocalStartTime = timeObject.getString("begin");
                mAlertLocalEndTime = timeObject.getString("end");
            }
        } catch (Exception e) {}
    }
    
    /**
     * 设置提醒的时间段
     * 
     * @param context
     */
    public void setTimeRange(Context context) {
        // Uploads mStartTime and mEndTime, each "00:00" if unset. It does not copy them into the
        // alert-local fields, so those change only when getTimeRange runs again.
        try {
            // 生成URL
            String url = Api.Services.QUOTES_REMIND_TIME_SET;
            String token = AccountLogic.getInstance().getAccountInfoBean().getId();
            String params = token + "@" + getStartTime() + "@" + getEndTime() + "@" + getQuotesType();
            params = Des.getInstance().en(params);
            url = url.replace("@key", params);
            url = url.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
            mSetTimeResult = getStringFromUrl(url, context);
        } catch (Exception e) {}
    }
    
    /**
     * 获取当前金属的实时报价
     * 
     * @param context
     */
    public void getQuotesData(Context context) {
        // Uses a separate URL built from Api.Quotes.TDATA plus the quote id and calls Net
        // directly. The reply is plain comma-separated text, not JSON.
        try {
            String url = Api.Quotes.TDATA + getQuotesId();
            Net net = Net.getInstance();
            String result = net.getStringFromUrl(url, context);
            String[] info = result.split(",");
            // The fourth field becomes the base price, so "a,b,c,12.5" gives "12.5". With fewer
            // than four fields the array index throws and the old base price stays. The new value
            // is then sent by setRemindFloat, addPoint and switchFloatRemind.
            mBasePrice = info[3];
        } catch (Exception e) {}
    }
    
    /**
     *  
     * --------------------------- getter setter --------------------------------
     */
    
    public int getQuotesType() {
        // Holds -1 until setQuotesType runs. getRemindData treats any value other than 1,
        // including -1, as SMS quotes.
        return mQuotesType;
    }

    public void setQuotesType(int quotesType) {
        this.mQuotesType = quotesType;
    }

    /**
     * Creates and keeps an empty list on first read, so callers never get null even before
     * getRemindData has run.
     */
    public List<QuotesRemindBean> getQuotesPushRemindBeans() {
        if (mQuotesPushRemindBeans == null) {
            mQuotesPushRemindBeans = new ArrayList<QuotesRemindBean>();
        }
        return mQuotesPushRemindBeans;
    }

    public void setQuotesPushRemindBeans(
            List<QuotesRemindBean> quotesPushRemindBeans) {
        this.mQuotesPushRemindBeans = quotesPushRemindBeans;
    }

    /**
     * Same lazy empty list as the push getter, kept separately for the SMS quote type.
     */
    public List<QuotesRemindBean> getQuotesSmsRemindBeans() {
        if (mQuotesSmsRemindBeans == null) {
            mQuotesSmsRemindBeans = new ArrayList<QuotesRemindBean>();
        }
        return mQuotesSmsRemindBeans;
    }

    public void setQuotesSmsRemindBeans(
            List<QuotesRemindBean> quotesSmsRemindBeans) {
        this.mQuotesSmsRemindBeans = quotesSmsRemindBeans;
    }

    /**
     * Returns a new empty ResultBean if no list request has stored a result yet, so screens can
     * read it before the first request.
     */
    public ResultBean getQuotesRemindResult() {
        if (mQuotesRemindResult == null) {
            mQuotesRemindResult = new ResultBean();
        }
        return mQuotesRemindResult;
    }

    public void setQuotesRemindResult(ResultBean quotesRemindResult) {
        this.mQuotesRemindResult = quotesRemindResult;
    }

    /**
     * A null id is replaced by "" and stored, so request strings get an empty segment rather than
     * the text "null".
     */
    public String getQuotesId() {
        if (mQuotesId == null) {
            mQuotesId = "";
        }
        return mQuotesId;
    }

    public void setQuotesId(String quotesId) {
        this.mQuotesId = quotesId;
    }

    /**
     * Like the other result getters below, it creates an empty ResultBean on first read and keeps
     * it until a request replaces it.
     */
    public ResultBean getQuotesDetailResult() {
        if (mQuotesDetailResult == null) {
            mQuotesDetailResult = new ResultBean();
        }
        return mQuotesDetailResult;
    }

    public void setQuotesDetailResult(ResultBean quotesDetailResult) {
        this.mQuotesDetailResult = quotesDetailResult;
    }

    /**
     * getRemindDetailData also calls this to make sure the shared bean exists, so the screen and
     * the request work on the same instance.
     */
    public QuotesRemindDetailBean getQuotesRemindDetailBean() {
        if (mQuotesRemindDetailBean == null) {
            mQuotesRemindDetailBean = new QuotesRemindDetailBean();
        }
        return mQuotesRemindDetailBean;
    }

    public void setQuotesRemindDetailBean(
            QuotesRemindDetailBean quotesRemindDetailBean) {
        this.mQuotesRemindDetailBean = quotesRemindDetailBean;
    }

    /**
     * Replaced by each setRemindFloat call; it keeps the previous result if that request throws.
     */
    public ResultBean getSetFloatResult() {
        if (mSetFloatResult == null) {
            mSetFloatResult = new ResultBean();
        }
        return mSetFloatResult;
    }

    public void setSetFloatResult(ResultBean setFloatResult) {
        this.mSetFloatResult = setFloatResult;
    }

    public ResultBean getSaveInfoResult() {
        if (mSaveInfoResult == null) {
            mSaveInfoResult = new ResultBean();
        }
        return mSaveInfoResult;
    }

    public void setSaveInfoResult(ResultBean saveInfoResult) {
        this.mSaveInfoResult = saveInfoResult;
    }

    /**
     * Read after deletePoint to check the outcome; it holds an empty ResultBean until the first
     * delete request completes.
     */
    public ResultBean getDeletePointResult() {
        if (mDeletePointResult == null) {
            mDeletePointResult = new ResultBean();
        }
        return mDeletePointResult;
    }

    public void setDeletePointResult(ResultBean deletePointResult) {
        this.mDeletePointResult = deletePointResult;
    }

    /**
     * Holds the result of the last addPoint call, or an empty bean if none has completed.
     */
    public ResultBean getSetPointResult() {
        if (mSetPointResult == null) {
            mSetPointResult = new ResultBean();
        }
        return mSetPointResult;
    }

    public void setSetPointResult(ResultBean setPointResult) {
        this.mSetPointResult = setPointResult;
    }

    /**
     * Holds the result of the last switchFloatRemind call, or an empty bean if none has completed.
     */
    public ResultBean getSwitchFloatResult() {
        if (mSwitchFloatResult == null) {
            mSwitchFloatResult = new ResultBean();
        }
        return mSwitchFloatResult;
    }

    public void setSwitchFloatResult(ResultBean switchFloatResult) {
        this.mSwitchFloatResult = switchFloatResult;
    }

    /**
     * Holds the response of the last getTimeRange call; the parsed times themselves are in the
     * alert-local fields.
     */
    public ResultBean getGetTimeResult() {
        if (mGetTimeResult == null) {
            mGetTimeResult = new ResultBean();
        }
        return mGetTimeResult;
    }

    public void setGetTimeResult(ResultBean getTimeResult) {
        this.mGetTimeResult = getTimeResult;
    }

    public ResultBean getSetTimeResult() {
        if (mSetTimeResult == null) {
            mSetTimeResult = new ResultBean();
        }
        return mSetTimeResult;
    }

    public void setSetTimeResult(ResultBean setTimeResult) {
        this.mSetTimeResult = setTimeResult;
    }

    /**
     * Set by setBasePrice or by getQuotesData; null becomes "" and is stored so the joined
     * parameters keep their positions.
     */
    public String getBasePrice() {
        if (mBasePrice == null) {
            mBasePrice = "";
        }
        return mBasePrice;
    }

    public void setBasePrice(String basePrice) {
        this.mBasePrice = basePrice;
    }

    /**
     * Only setRange writes this field; null becomes "" for the same reason as the base price.
     */
    public String getRange() {
        if (mRange == null) {
            mRange = "";
        }
        return mRange;
    }

    public void setRange(String range) {
        this.mRange = range;
    }

    /**
     * Default 0 is sent as-is by deletePoint if no point was chosen.
     */
    public int getPointId() {
        return mPointId;
    }

    public void setPointId(int pointId) {
        this.mPointId = pointId;
    }

    /**
     * Sent as the first parameter after the token in switchFloatRemind; defaults to 0.
     */
    public int getSwitchState() {
        return mSwitchState;
    }

    public void setSwitchState(int switchState) {
        this.mSwitchState = switchState;
    }

    /**
     * Sent by addPoint after the base price; defaults to 0.
     */
    public int getPointType() {
        return mPointType;
    }

    public void setPointType(int pointType) {
        this.mPointType = pointType;
    }

    /**
     * Defaults to "00:00" on first read, which matches the initial alert-local times.
     */
    public String getStartTime() {
        if (mStartTime == null) {
            mStartTime = "00:00";
        }
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Defaults to "00:00" on first read; setTimeRange sends it after the start time.
     */
    public String getEndTime() {
        if (mEndTime == null) {
            mEndTime = "00:00";
        }
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    /**
     * Starts as "00:00" and is overwritten by a successful getTimeRange.
     */
    public String getAlertLocalStartTime() {
        return mAlertLocalStartTime;
    }

    public void setAlertLocalStartTime(String alertLocalStartTime) {
        this.mAlertLocalStartTime = alertLocalStartTime;
    }

    /**
     * Starts as "00:00" and is overwritten together with the start time by getTimeRange.
     */
    public String getAlertLocalEndTime() {
        return mAlertLocalEndTime;
    }

    public void setAlertLocalEndTime(String alertLocalEndTime) {
        this.mAlertLocalEndTime = alertLocalEndTime;
    }

    /**
     * The temp start time is changed only through these accessors; no request in this class reads
     * or writes it.
     */
    public String getAlertLocalStartTimeTemp() {
        return mAlertLocalStartTimeTemp;
    }

    public void setAlertLocalStartTimeTemp(String alertLocalStartTimeTemp) {
        this.mAlertLocalStartTimeTemp = alertLocalStartTimeTemp;
    }

    /**
     * Like the temp start time, it is changed only through these accessors.
     */
    public String getAlertLocalEndTimeTemp() {
        return mAlertLocalEndTimeTemp;
    }

    public void setAlertLocalEndTimeTemp(String alertLocalEndTimeTemp) {
        this.mAlertLocalEndTimeTemp = alertLocalEndTimeTemp;
    }
}
