/*
 * Runs the account requests against the server and keeps what they return for the screens in one
 * shared instance. Each request method fills a URL template from Api.Account: it replaces the
 * @-placeholders with the inputs stored here, passing typed values through Uri.encode. It then
 * fetches the URL with getStringFromUrl and keeps the reply in the ResultBean field for that
 * request. A reply with status 200 is parsed into beans or copied into the current
 * AccountInfoBean. Requests that act on the account take the user id and safety code from that
 * bean, so login or refreshAccountInfo must have filled it first.
 */
package com.bridaza.logic;

import android.content.Context;
import android.net.Uri;

import com.bridaza.bean.AccountInfoBean;
import com.bridaza.bean.AccountLevelBean;
import com.bridaza.bean.AccountRechargeItemBean;
import com.bridaza.bean.ConsumeHistoryBean;
import com.bridaza.bean.RechargeHistoryBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding the login state, the logged-in account and the latest result of each account
 * request. Screens set the inputs through the setters, then start a service that calls the request
 * method, and read the result back from here.
 */
public class AccountLogic extends BaseLogic {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static AccountLogic mInstance;

    /**
     * Set to true only by a login whose reply has status 200 and parses without error, and set
     * back to false only by logout. A failed login leaves it as it was.
     */
    private boolean mHasLogin = false;
    /**
     * Replaced as a whole by login and refreshAccountInfo. The modify methods change single fields
     * of it. accountUrl reads the id and safety code from it.
     */
    private AccountInfoBean mAccountInfoBean;
    private List<AccountLevelBean> mLevelBeans;
    private List<AccountRechargeItemBean> mRechargeItemBeans;
    private List<ConsumeHistoryBean> mConsumeHistoryBeans;
    private List<RechargeHistoryBean> mRechargeHistoryBeans;

    // inputs
    private String mUserName = "";
    /**
     * If this or mUserName is empty, login uses the saved pair instead. Logout clears both.
     */
    private String mUserPwd = "";
    private String mNewUserPwd = "";
    // phone number, or the QQ number in the QQ modes
    private String mUserPhone = "";
    private String mPhoneCode = "";
    // 0: phone, 1: QQ
    private int mDefaultRegisterMode = 0;
    /**
     * findPassword resets by phone when this is 0 and by QQ for any other value.
     */
    private int mFindPasswordType = 0;
    private String mFindPasswordName = "";
    private String mFindPasswordCode = "";
    private String mModifyPassword = "";
    private String mOldPassword = "";
    /**
     * The new password modifyPassword sends, and also saves for auto-login when it succeeds.
     */
    private String mNewPassword = "";
    // 0: nickname, 1: real name
    private int mModifyMode = 0;
    private String mModifyName = "";
    private int mRechargeID = 0;
    /**
     * The trade number from the last order reply with status 200. updateRechargeOrder sends it.
     */
    private String mTradeNo = "";

    /**
     * Each request method writes only its own result field, so a screen reads the field that
     * belongs to the request it started.
     */
    private ResultBean mLoginResult;
    private ResultBean mRefreshAccountResult;
    private ResultBean mSendVerificationResult;
    private ResultBean mPhoneRegisterResult;
    private ResultBean mQQRegisterResult;
    private ResultBean mFindPasswordResult;
    private ResultBean mModifyPasswordByPhoneResult;
    private ResultBean mModifyPasswordResult;
    private ResultBean mModifyAccountInfoResult;
    private ResultBean mModifyPhoneResult;
    private ResultBean mModifyQQResult;
    private ResultBean mRechargeOrderResult;
    private ResultBean mRechargeUpdateResult;
    private ResultBean mConsumeHistoryResult;
    private ResultBean mRechargeHistoryResult;

    /**
     * Synchronized so that threads racing on the first call still end up with one instance.
     */
    public static synchronized AccountLogic getInstance() {
        if (mInstance == null) {
            mInstance = new AccountLogic();
        }
        return mInstance;
    }

    /**
     * Logs in with the name and password set here. Auto-login sets neither, so the saved ones in
     * InitData are used then.
     */
    public void login(Context context) {
        try {
            String name = mUserName;
            String pwd = mUserPwd;
            // If either input is empty, both are replaced. For example, a typed name with an empty
            // password still logs in with the saved name and password.
            if (name.equals("") || pwd.equals("")) {
                InitData initData = InitData.getInstance(context);
                name = initData.getUserName();
                pwd = initData.getPassword();
            }
            String url = Api.Account.LOGIN;
            url = url.replace("@deviceid", Tools.getDeviceID(context));
            // Uri.encode escapes characters such as & and @, so a typed value cannot split the
            // query or look like a placeholder to a later replace.
            url = url.replace("@pwd", Uri.encode(pwd));
            url = url.replace("@name", Uri.encode(name));
            mLoginResult = getStringFromUrl(url, context);
            // After a 200 reply, a parse error jumps to the catch. The catch replaces the login
            // result with stat -1, while mHasLogin and the account bean keep their earlier values.
            if (getLoginResult().getStat() == 200) {
                mAccountInfoBean = parseAccountInfo(getLoginResult().getData());
                mHasLogin = true;
                // saves the push binding for this user, when push is bound
                PushHandlerLogic.getInstance().pushBind(context);
            }
        } catch (Exception e) {
            mLoginResult = errorResult("登录失败，请重试");
        }
    }

    /**
     * Forgets the login, here and in the saved credentials, so that the login screen does not log
     * straight back in.
     */
    public void logout(Context context) {
        mHasLogin = false;
        mAccountInfoBean = null;
        mUserName = "";
        mUserPwd = "";
        // Clears the saved pair as well, so login cannot fall back to it.
        InitData.getInstance(context).setUserNameAndPassword("", "");
    }

    public void refreshAccountInfo(Context context) {
        try {
            // Needs the id and safety code from the current account bean.
            String url = accountUrl(Api.Account.ACCOUNT_INFO);
            mRefreshAccountResult = getStringFromUrl(url, context);
            // A failed refresh keeps the old account bean, so the screens still have something to
            // show.
            if (getRefreshAccountResult().getStat() == 200) {
                mAccountInfoBean = parseAccountInfo(getRefreshAccountResult().getData());
            }
        } catch (Exception e) {
            mRefreshAccountResult = errorResult("刷新失败，请重试");
        }
    }

    /**
     * The levels come ordered by ID (0, 100, 200, 300); the screens take the one before a level as
     * the level it builds on.
     */
    public void getAccountLevelList(Context context) {
        try {
            // The reply itself is not kept. On another status, or on any parse error, the previous
            // list stays.
            ResultBean result = getStringFromUrl(Api.Account.LEVEL_LIST, context);
            if (result.getStat() == 200) {
                JSONArray jsonArray = new JSONArray(result.getData());
                // Built in a local list and assigned only after every item has parsed, so a bad
                // item never leaves a half-filled list in the field.
                List<AccountLevelBean> levelBeans = new ArrayList<AccountLevelBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    AccountLevelBean levelBean = new AccountLevelBean();
                    levelBean.setID(itemObject.getInt("id"));
                    levelBean.setName(itemObject.getString("name"));
                    levelBean.setService(itemObject.getString("service"));
                    // An item without "upgrade" gets "" from optString, whereas a missing id, name
                    // or service throws and drops the whole list.
                    levelBean.setUpgrade(itemObject.optString("upgrade"));
                    levelBeans.add(levelBean);
                }
                mLevelBeans = levelBeans;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends an SMS code to the number set by setUserPhone, for registering or changing the phone.
     */
    public void sendVerification(Context context) {
        // a request that throws leaves this failure for the screen, not an earlier reply
        mSendVerificationResult = errorResult("发送失败，请重试");
        // Uses the number set through setUserPhone, the same field that register and modifyPhone
        // send.
        String url = Api.Account.SEND_VERIFICATION.replace("@phone", Uri.encode(mUserPhone));
        mSendVerificationResult = getStringFromUrl(url, context);
    }

    /**
     * Mode 0 registers the phone with its SMS code, mode 1 the QQ number, for which the server mails
     * an activation link.
     */
    public void register(Context context) {
        // a request that throws leaves these failures for the screen, not an earlier reply
        mPhoneRegisterResult = errorResult("注册失败,请重试");
        // Both results are reset although only one gets the reply. After a QQ registration, the
        // phone result therefore still reads as this failure.
        mQQRegisterResult = errorResult("注册失败,请重试");
        String url;
        // Any mode other than 0 takes the QQ branch. mPhoneCode is filled in only on the phone
        // branch.
        if (mDefaultRegisterMode == 0) {
            url = Api.Account.PHONE_REGISTER;
            url = url.replace("@phone", Uri.encode(mUserPhone));
            url = url.replace("@code", Uri.encode(mPhoneCode));
        } else {
            url = Api.Account.QQ_REGISTER.replace("@qq", Uri.encode(mUserPhone));
        }
        // @pwd and @name are filled in after the branch, into whichever template it chose.
        url = url.replace("@pwd", Uri.encode(mNewUserPwd));
        url = url.replace("@name", Uri.encode(mUserName));
        ResultBean result = getStringFromUrl(url, context);
        if (mDefaultRegisterMode == 0) {
            mPhoneRegisterResult = result;
        } else {
            mQQRegisterResult = result;
        }
    }

    /**
     * Type 0 sends a reset code to the phone, type 1 a reset mail to the QQ mailbox.
     */
    public void findPassword(Context context) {
        // a request that throws leaves this failure for the screen, not an earlier reply
        mFindPasswordResult = errorResult("找回密码失败，请重试");
        String url;
        // Any type other than 0 sends the QQ request.
        if (mFindPasswordType == 0) {
            url = Api.Account.FIND_PASSWORD_BY_PHONE.replace("@phone", Uri.encode(mFindPasswordName));
        } else {
            url = Api.Account.FIND_PASSWORD_BY_QQ.replace("@qq", Uri.encode(mFindPasswordName));
        }
        mFindPasswordResult = getStringFromUrl(url, context);
    }

    public void modifyPasswordByPhone(Context context) {
        // a request that throws leaves this failure for the screen, not an earlier reply
        mModifyPasswordByPhoneResult = errorResult("密码修改失败，请重试");
        String url = Api.Account.MODIFY_PASSWORD_BY_PHONE;
        // Reuses the number from findPassword, so a screen sets it once for both steps.
        url = url.replace("@phone", Uri.encode(mFindPasswordName));
        url = url.replace("@code", Uri.encode(mFindPasswordCode));
        url = url.replace("@pwd", Uri.encode(mModifyPassword));
        mModifyPasswordByPhoneResult = getStringFromUrl(url, context);
    }

    /**
     * Changes the logged-in user's password; a saved password is replaced so auto-login goes on
     * working.
     */
    public void modifyPassword(Context context) {
        // An exception here is caught and dropped. The result field then keeps whatever an earlier
        // call left in it, and the same holds for the later methods that catch without assigning a
        // result.
        try {
            String url = accountUrl(Api.Account.MODIFY_PASSWORD);
            url = url.replace("@old", Uri.encode(mOldPassword));
            url = url.replace("@pwd", Uri.encode(mNewPassword));
            mModifyPasswordResult = getStringFromUrl(url, context);
            if (getModifyPasswordResult().getStat() == 200) {
                InitData initData = InitData.getInstance(context);
                // A saved name means credentials are kept for auto-login. After logout both are
                // "", so nothing is written.
                if (!initData.getUserName().equals("")) {
                    initData.setUserNameAndPassword(initData.getUserName(), mNewPassword);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The screen shows the new value without fetching the account again, so it is copied into the
     * account bean here.
     */
    public void modifyUserInfo(Context context) {
        try {
            String url = accountUrl(Api.Account.MODIFY_USER_INFO);
            // The mode goes into the URL as a plain number.
            url = url.replace("@mode", mModifyMode + "");
            url = url.replace("@name", Uri.encode(mModifyName));
            mModifyAccountInfoResult = getStringFromUrl(url, context);
            if (getModifyAccountInfoResult().getStat() == 200) {
                // Any mode other than 0 updates the real name.
                if (mModifyMode == 0) {
                    getAccountInfoBean().setNickName(mModifyName);
                } else {
                    getAccountInfoBean().setName(mModifyName);
                }
            }
        } catch (Exception e) {
        }
    }

    public void modifyPhone(Context context) {
        try {
            String url = accountUrl(Api.Account.MODIFY_PHONE);
            url = url.replace("@phone", Uri.encode(mUserPhone));
            url = url.replace("@code", Uri.encode(mPhoneCode));
            mModifyPhoneResult = getStringFromUrl(url, context);
            if (getModifyPhoneResult().getStat() == 200) {
                // The request carried the SMS code, so a 200 reply lets the bean mark the new
                // phone as valid too.
                getAccountInfoBean().setPhone(mUserPhone);
                getAccountInfoBean().setPhoneIsValid(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The QQ number is bound once the user follows the server's mail, so only the number is copied
     * into the account bean.
     */
    public void modifyQQ(Context context) {
        try {
            String url = accountUrl(Api.Account.MODIFY_QQ);
            url = url.replace("@qq", Uri.encode(mUserPhone));
            mModifyQQResult = getStringFromUrl(url, context);
            if (getModifyQQResult().getStat() == 200) {
                getAccountInfoBean().setQQ(mUserPhone);
            }
        } catch (Exception e) {
        }
    }

    public void getRechargeList(Context context) {
        try {
            // Parsed the same way as the level list: the old list stays unless every item parses.
            ResultBean result = getStringFromUrl(Api.Account.RECHARGE_LIST, context);
            if (result.getStat() == 200) {
                JSONArray jsonArray = new JSONArray(result.getData());
                List<AccountRechargeItemBean> itemBeans = new ArrayList<AccountRechargeItemBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    AccountRechargeItemBean itemBean = new AccountRechargeItemBean();
                    itemBean.setID(itemObject.getInt("id"));
                    itemBean.setTitle(itemObject.getString("title"));
                    itemBean.setContent(itemObject.getString("content"));
                    itemBean.setPrice(itemObject.getString("price"));
                    itemBeans.add(itemBean);
                }
                mRechargeItemBeans = itemBeans;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Orders the package set by setRechargeID. The data of the reply is the trade number, kept for
     * updateRechargeOrder.
     */
    public void getRechargeOrder(Context context) {
        try {
            String url = accountUrl(Api.Account.RECHARGE_ORDER);
            // The id goes into the URL as a plain number; its default 0 is sent if setRechargeID
            // was never called.
            url = url.replace("@rid", mRechargeID + "");
            mRechargeOrderResult = getStringFromUrl(url, context);
            if (getRechargeOrderResult().getStat() == 200) {
                // On any other status, mTradeNo keeps the trade number from an earlier order.
                mTradeNo = getRechargeOrderResult().getData();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server to credit the paid order; data "0" means it could not yet.
     */
    public void updateRechargeOrder(Context context) {
        try {
            String url = accountUrl(Api.Account.RECHARGE_UPDATE);
            // mTradeNo is empty until a getRechargeOrder call has returned status 200.
            url = url.replace("@tradeno", mTradeNo);
            mRechargeUpdateResult = getStringFromUrl(url, context);
        } catch (Exception e) {
        }
    }

    /**
     * A new list replaces the old one, since the history screen's adapter shows the old list
     * until it is handed the new one.
     */
    public void getConsumeHistoryData(Context context) {
        try {
            // The result field is kept as well, so a screen can tell a failed fetch from an empty
            // history.
            mConsumeHistoryResult = getStringFromUrl(accountUrl(Api.Account.CONSUME_HISTORY), context);
            if (getConsumeHistoryResult().getStat() == 200) {
                JSONArray jsonArray = new JSONArray(getConsumeHistoryResult().getData());
                List<ConsumeHistoryBean> historyBeans = new ArrayList<ConsumeHistoryBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    ConsumeHistoryBean historyBean = new ConsumeHistoryBean();
                    historyBean.setSendTime(itemObject.getString("sendTime"));
                    historyBean.setPrice(itemObject.getString("price"));
                    historyBean.setContent(itemObject.getString("content"));
                    historyBeans.add(historyBean);
                }
                mConsumeHistoryBeans = historyBeans;
            }
        } catch (Exception e) {
        }
    }

    public void getRechargeHistoryData(Context context) {
        try {
            // Parsed in the same way as the consume history, with its own result field and list.
            mRechargeHistoryResult = getStringFromUrl(accountUrl(Api.Account.RECHARGE_HISTORY), context);
            if (getRechargeHistoryResult().getStat() == 200) {
                JSONArray jsonArray = new JSONArray(getRechargeHistoryResult().getData());
                List<RechargeHistoryBean> historyBeans = new ArrayList<RechargeHistoryBean>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    RechargeHistoryBean historyBean = new RechargeHistoryBean();
                    historyBean.setOrderId(itemObject.getString("orderId"));
                    historyBean.setCreate(itemObject.getString("create"));
                    historyBean.setPrice(itemObject.getString("price"));
                    historyBean.setEnd(itemObject.getString("end"));
                    historyBeans.add(historyBean);
                }
                mRechargeHistoryBeans = historyBeans;
            }
        } catch (Exception e) {
        }
    }

    // fills the account's id and safety code into a request that acts on the account
    private String accountUrl(String url) {
        // getAccountInfoBean never returns null, so this also runs before login and then fills in
        // the values of an empty bean.
        url = url.replace("@uid", getAccountInfoBean().getId());
        return url.replace("@safety", getAccountInfoBean().getSafetyCode());
    }

    /**
     * Every key is read with getString or getInt, so a missing key, or an int key holding text,
     * throws. The caller's catch then runs, and no half-parsed bean is assigned.
     */
    private AccountInfoBean parseAccountInfo(String data) throws Exception {
        JSONObject dataObject = new JSONObject(data);
        AccountInfoBean accountInfoBean = new AccountInfoBean();
        accountInfoBean.setId(dataObject.getString("id"));
        accountInfoBean.setUserToken(dataObject.getString("userToken"));
        accountInfoBean.setNickName(dataObject.getString("nickName"));
        accountInfoBean.setName(dataObject.getString("name"));
        accountInfoBean.setPhone(dataObject.getString("phone"));
        accountInfoBean.setQQ(dataObject.getString("qq"));
        accountInfoBean.setCash(dataObject.getString("cash"));
        accountInfoBean.setFreeze(dataObject.getString("freeze"));
        accountInfoBean.setBonus(dataObject.getString("bonus"));
        accountInfoBean.setCredits(dataObject.getInt("credits"));
        accountInfoBean.setLevel(dataObject.getInt("level"));
        accountInfoBean.setPhoneIsValid(dataObject.getInt("phoneIsValid"));
        accountInfoBean.setQQIsValid(dataObject.getInt("qqIsValid"));
        accountInfoBean.setSafetyCode(dataObject.getString("safetyCode"));
        return accountInfoBean;
    }

    // a request that throws, or a reply with status 200 that cannot be read, counts as a failure
    // with this message
    private ResultBean errorResult(String message) {
        // Stat -1 never equals 200, so callers that check for 200 skip their parsing for this
        // result.
        ResultBean resultBean = new ResultBean();
        resultBean.setStat(-1);
        resultBean.setData(message);
        return resultBean;
    }

    public boolean isHasLogin() {
        return mHasLogin;
    }

    /**
     * Getters below never return null. They lazily create an empty object on first access.
     */
    public AccountInfoBean getAccountInfoBean() {
        // The modify methods change this same instance, so a screen holding it sees their changes.
        if (mAccountInfoBean == null) {
            mAccountInfoBean = new AccountInfoBean();
        }
        return mAccountInfoBean;
    }

    public List<AccountLevelBean> getLevelBeans() {
        if (mLevelBeans == null) {
            mLevelBeans = new ArrayList<AccountLevelBean>();
        }
        return mLevelBeans;
    }

    public List<AccountRechargeItemBean> getRechargeItemBeans() {
        if (mRechargeItemBeans == null) {
            mRechargeItemBeans = new ArrayList<AccountRechargeItemBean>();
        }
        return mRechargeItemBeans;
    }

    public List<ConsumeHistoryBean> getConsumeHistoryBeans() {
        if (mConsumeHistoryBeans == null) {
            mConsumeHistoryBeans = new ArrayList<ConsumeHistoryBean>();
        }
        return mConsumeHistoryBeans;
    }

    public List<RechargeHistoryBean> getRechargeHistoryBeans() {
        if (mRechargeHistoryBeans == null) {
            mRechargeHistoryBeans = new ArrayList<RechargeHistoryBean>();
        }
        return mRechargeHistoryBeans;
    }

    public ResultBean getLoginResult() {
        if (mLoginResult == null) {
            mLoginResult = new ResultBean();
        }
        return mLoginResult;
    }

    public ResultBean getRefreshAccountResult() {
        if (mRefreshAccountResult == null) {
            mRefreshAccountResult = new ResultBean();
        }
        return mRefreshAccountResult;
    }

    public ResultBean getSendVerificationResult() {
        if (mSendVerificationResult == null) {
            mSendVerificationResult = new ResultBean();
        }
        return mSendVerificationResult;
    }

    public ResultBean getPhoneRegisterResult() {
        if (mPhoneRegisterResult == null) {
            mPhoneRegisterResult = new ResultBean();
        }
        return mPhoneRegisterResult;
    }

    public ResultBean getQQRegisterResult() {
        if (mQQRegisterResult == null) {
            mQQRegisterResult = new ResultBean();
        }
        return mQQRegisterResult;
    }

    public ResultBean getFindPasswordResult() {
        if (mFindPasswordResult == null) {
            mFindPasswordResult = new ResultBean();
        }
        return mFindPasswordResult;
    }

    public ResultBean getModifyPasswordByPhoneResult() {
        if (mModifyPasswordByPhoneResult == null) {
            mModifyPasswordByPhoneResult = new ResultBean();
        }
        return mModifyPasswordByPhoneResult;
    }

    public ResultBean getModifyPasswordResult() {
        if (mModifyPasswordResult == null) {
            mModifyPasswordResult = new ResultBean();
        }
        return mModifyPasswordResult;
    }

    public ResultBean getModifyAccountInfoResult() {
        if (mModifyAccountInfoResult == null) {
            mModifyAccountInfoResult = new ResultBean();
        }
        return mModifyAccountInfoResult;
    }

    public ResultBean getModifyPhoneResult() {
        if (mModifyPhoneResult == null) {
            mModifyPhoneResult = new ResultBean();
        }
        return mModifyPhoneResult;
    }

    public ResultBean getModifyQQResult() {
        if (mModifyQQResult == null) {
            mModifyQQResult = new ResultBean();
        }
        return mModifyQQResult;
    }

    public ResultBean getRechargeOrderResult() {
        if (mRechargeOrderResult == null) {
            mRechargeOrderResult = new ResultBean();
        }
        return mRechargeOrderResult;
    }

    public ResultBean getRechargeUpdateResult() {
        if (mRechargeUpdateResult == null) {
            mRechargeUpdateResult = new ResultBean();
        }
        return mRechargeUpdateResult;
    }

    public ResultBean getConsumeHistoryResult() {
        if (mConsumeHistoryResult == null) {
            mConsumeHistoryResult = new ResultBean();
        }
        return mConsumeHistoryResult;
    }

    public ResultBean getRechargeHistoryResult() {
        if (mRechargeHistoryResult == null) {
            mRechargeHistoryResult = new ResultBean();
        }
        return mRechargeHistoryResult;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserPwd(String userPwd) {
        mUserPwd = userPwd;
    }

    public void setNewUserPwd(String newUserPwd) {
        mNewUserPwd = newUserPwd;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }

    public void setPhoneCode(String phoneCode) {
        mPhoneCode = phoneCode;
    }

    public int getDefaultRegisterMode() {
        return mDefaultRegisterMode;
    }

    public void setDefaultRegisterMode(int defaultRegisterMode) {
        mDefaultRegisterMode = defaultRegisterMode;
    }

    public int getFindPasswordType() {
        return mFindPasswordType;
    }

    public void setFindPasswordType(int findPasswordType) {
        mFindPasswordType = findPasswordType;
    }

    public void setFindPasswordName(String findPasswordName) {
        mFindPasswordName = findPasswordName;
    }

    public void setFindPasswordCode(String findPasswordCode) {
        mFindPasswordCode = findPasswordCode;
    }

    public void setModifyPassword(String modifyPassword) {
        mModifyPassword = modifyPassword;
    }

    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }

    public void setModifyMode(int modifyMode) {
        mModifyMode = modifyMode;
    }

    public void setModifyName(String modifyName) {
        mModifyName = modifyName;
    }

    public void setRechargeID(int rechargeID) {
        mRechargeID = rechargeID;
    }
}
