/*
 * Groups the backend addresses into nested classes by area, each built from SITE when the class is
 * loaded. Callers fill the @ placeholders with String.replace and append values to the addresses
 * that end in "=". Nothing here encodes or checks those values. Free text holding &, = or spaces
 * must be URL-encoded by the caller to keep the query intact.
 */
package com.bridaza.data;

/**
 * Addresses of the backend. Placeholders ("@name") are swapped by the callers with String.replace;
 * constants ending in "=" get their value appended. The host comes from the "bridaza.site" setting.
 */
public class Api {

    /**
     * Read once, when Api is first used. The property must be set before that, for example with
     * System.setProperty, or the local default is kept. A later change does not reach strings
     * already built.
     */
    public static final String SITE = System.getProperty("bridaza.site", "http://127.0.0.1:18090");

    public static final class Init {
        public static final String BIND_APP = SITE + "/init/bind?phone=@phone&deviceid=@deviceid&osnum=@osnum&appnum=@appnum&uid=@uid";
        public static final String SET_TOKENID = SITE + "/init/token?deviceid=@deviceId&tokenid=@tokenId";
    }

    public static final class Quotes {
        public static final String GROUP = SITE + "/quotes/group";
        /**
         * GDATA, TDATA, TDATAS and INDEX_DATA end in "=" and take their id appended, e.g. TDATA +
         * "5" ends in "/quotes/tdata?tid=5".
         */
        public static final String GDATA = SITE + "/quotes/gdata?gid=";
        public static final String TDATAS = SITE + "/quotes/tdatas?tids=";
        public static final String TDATA = SITE + "/quotes/tdata?tid=";
        public static final String INDEX_DATA = SITE + "/quotes/index?tid=";
        public static final String PREMIUM_DATA = SITE + "/quotes/premium";
        public static final String TSDATA = SITE + "/quotes/tsdata?tid=@tid&t=@t";
        public static final String KDATA = SITE + "/quotes/kdata?tt=@tt&tid=@tid";
        public static final String QUOTES_IS_DEALING = SITE + "/quotes/dealing?tid=@tid";
        public static final String BRAND_GOLD = SITE + "/quotes/brandgold";
        /**
         * The metal is fixed in each address, so the two ETF constants need no filling.
         */
        public static final String ETF_GOLD_DATA = SITE + "/quotes/etf?metal=au";
        public static final String ETF_SILVER_DATA = SITE + "/quotes/etf?metal=ag";
        public static final String TD_DEFERRED_CHARGES = SITE + "/quotes/tdcharges";
    }

    public static final class News {
        public static final String FINANCE_DATA = SITE + "/news/finance?date=@id";
        public static final String ANNOUNCEMENT_DATA = SITE + "/news/announcements";
        public static final String ANNOUNCEMENT_COUNT = SITE + "/news/announcements/count?id=@id";
        public static final String INSTITUTION_REVIEW_DATA = SITE + "/news/review?id=";
        public static final String INSTITUTION_REVIEW_DETAIL_DATA = SITE + "/news/review/page?id=";
        public static final String PUPIL_QUOTES_DATA = SITE + "/news/pupil";
        public static final String PUPIL_QUOTES_DETAIL_DATA = SITE + "/news/pupil/detail?id=@id";
        /**
         * Exchange and investment share paths and differ only in the type parameter, for both the
         * lists and the detail pages.
         */
        public static final String EXCHANGE_DATA = SITE + "/news/agencies?type=exchange";
        public static final String INVESTMENT_DATA = SITE + "/news/agencies?type=investment";
        public static final String EXCHANGE_DETAIL_DATA = SITE + "/news/agencies/page?type=exchange&id=@id";
        public static final String INVESTMENT_DETAIL_DATA = SITE + "/news/agencies/page?type=investment&id=@id";
        public static final String TACTICS_DATA = SITE + "/news/tactics?id=";
        public static final String DAILY_EXPRESS_DATA = SITE + "/news/express?id=";
        public static final String DAILY_EXPRESS_DETAIL_DATA = SITE + "/news/express/page?id=@id";
        public static final String DEPTH_ANALYSIS_DATA = SITE + "/news/depth?id=";
        public static final String DEPTH_ANALYSIS_DETAIL = SITE + "/news/depth/page?id=@id";
    }

    public static final class More {
        public static final String FEEDBACK_LIST = SITE + "/more/feedback?id=@id";
        public static final String ADD_FEEDBACK = SITE + "/more/feedback/add?id=@id&msg=@msg&uid=@uid&safety=@safety";
        public static final String CONTACT_PHONE = SITE + "/more/contact?key=@key";
        public static final String CONTACT_PAGE = SITE + "/more/contact/page?key=@key";
        public static final String GOLD_HISTORY = SITE + "/more/history?type=gold";
        public static final String SILVER_HISTORY = SITE + "/more/history?type=silver";
        public static final String AU_AG_USD_OIL = SITE + "/more/history?type=auagoil";
    }

    public static final class Services {
        public static final String QUOTES_REMIND = SITE + "/services/remind/list?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_DETAIL = SITE + "/services/remind/detail?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_FLOAT = SITE + "/services/remind/float?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_SWITCH = SITE + "/services/remind/switch?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_POINT_SET = SITE + "/services/remind/point/add?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_POINT_DELETE = SITE + "/services/remind/point/delete?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_TIME_GET = SITE + "/services/remind/time?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_TIME_SET = SITE + "/services/remind/time/set?key=@key&safety=@safety";
        public static final String QUOTES_REMIND_SAVE_INFO = SITE + "/services/remind/push?key=@key&safety=@safety";
        public static final String INTRADY_GUIDE = SITE + "/services/guide";
        public static final String INTRADY_GUIDE_DETAIL = SITE + "/services/guide/detail?id=@id";
        /**
         * Five short placeholders, none of them a prefix of another, so the replace order here
         * does not matter.
         */
        public static final String INTRADY_GUIDE_FEEDBACK = SITE + "/services/guide/reply?uid=@uid&cn=@cn&sc=@sc&pid=@pid&ct=@ct";
        public static final String REAL_TRADE = SITE + "/services/trade?type=real";
        public static final String SIMULATION_TRADE = SITE + "/services/trade?type=simulation";
        public static final String TRADE_RULE = SITE + "/services/rules";
        /**
         * Ends in "=", so the rule id is appended rather than replaced.
         */
        public static final String TRADE_RULE_DETAIL = SITE + "/services/rules/page?id=";
    }

    public static final class Mall {
        public static final String MALL_PRODUCT_LIST = SITE + "/mall/products";
        public static final String MALL_PRODUCT_DETAIL = SITE + "/mall/products/page?pid=@pid";
        public static final String MALL_AD = SITE + "/mall/ads";
        public static final String MALL_CONTACT_INFO = SITE + "/mall/contacts";
        public static final String MALL_REQUEST_ORDER = SITE + "/mall/order?pid=@pid&num=@num&name=@name&address=@address&code=@code&tel=@tel&contactid=@contactid";
        public static final String MALL_CANCEL_ORDER = SITE + "/mall/order/cancel?uid=@uid&orderid=@orderId";
        public static final String MALL_PRODUCT_GOT_LIST = SITE + "/mall/orders?uid=@uid";
    }

    public static final class WebUrl {
        /**
         * WebUrl addresses take no parameters and can be loaded as they are, e.g. as the url extra
         * of WebViewActivity.
         */
        public static final String VOICE = SITE + "/web/voice";
        public static final String OFFICAL_ACTIVITY = SITE + "/web/activity";
        public static final String DISCLAIMER = SITE + "/web/disclaimer";
        public static final String ABOUT_US = SITE + "/web/about";
        public static final String INSTRUCTION = SITE + "/web/instruction";
        public static final String ACCOUNT_APPLY = SITE + "/web/apply";
    }

    public static final class Account {
        public static final String LOGIN = SITE + "/account/login?name=@name&pwd=@pwd&deviceid=@deviceid";
        public static final String ACCOUNT_INFO = SITE + "/account/info?uid=@uid&safety=@safety";
        public static final String LEVEL_LIST = SITE + "/account/levels";
        public static final String SEND_VERIFICATION = SITE + "/account/sms?phone=@phone";
        public static final String PHONE_REGISTER = SITE + "/account/register/phone?phone=@phone&code=@code&name=@name&pwd=@pwd";
        public static final String QQ_REGISTER = SITE + "/account/register/qq?qq=@qq&name=@name&pwd=@pwd";
        public static final String FIND_PASSWORD_BY_PHONE = SITE + "/account/password/find/phone?phone=@phone";
        public static final String FIND_PASSWORD_BY_QQ = SITE + "/account/password/find/qq?qq=@qq";
        public static final String MODIFY_PASSWORD_BY_PHONE = SITE + "/account/password/reset?phone=@phone&code=@code&pwd=@pwd";
        public static final String MODIFY_PASSWORD = SITE + "/account/password/modify?uid=@uid&safety=@safety&old=@old&pwd=@pwd";
        public static final String MODIFY_USER_INFO = SITE + "/account/modify/info?uid=@uid&safety=@safety&mode=@mode&name=@name";
        public static final String MODIFY_PHONE = SITE + "/account/modify/phone?uid=@uid&safety=@safety&phone=@phone&code=@code";
        public static final String MODIFY_QQ = SITE + "/account/modify/qq?uid=@uid&safety=@safety&qq=@qq";
        public static final String RECHARGE_LIST = SITE + "/account/recharge/list";
        public static final String RECHARGE_ORDER = SITE + "/account/recharge/order?uid=@uid&safety=@safety&rid=@rid";
        public static final String RECHARGE_UPDATE = SITE + "/account/recharge/update?uid=@uid&safety=@safety&tradeno=@tradeno";
        public static final String RECHARGE_HISTORY = SITE + "/account/recharge/history?uid=@uid&safety=@safety";
        public static final String CONSUME_HISTORY = SITE + "/account/consume/history?uid=@uid&safety=@safety";
    }
}
