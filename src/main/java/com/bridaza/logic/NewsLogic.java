/*
 * Fetches several kinds of news content through getStringFromUrl, parses the JSON replies with
 * org.json into bean lists, and keeps those lists and each request's ResultBean in fields of the
 * one instance returned by getInstance. The fetch methods store the raw result first and parse
 * only when its stat is 200. They catch and drop parse failures, logging only in the finance case,
 * so screens read the outcome afterwards through the lazy getters, which never return a null list
 * or result. The finance and announcement parts also own list adapters: each create method must
 * run before its matching refresh method, which pushes freshly parsed data into that adapter. Four
 * fetches share mExclusivePolicyId as a page cursor: when it is "0" a non-empty reply replaces the
 * held items, and any other value appends the reply to them.
 */
package com.bridaza.logic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridaza.R;
import com.bridaza.adapter.AnnouncementListAdapter;
import com.bridaza.adapter.FinanceDataAdapter;
import com.bridaza.adapter.FinanceEventAdapter;
import com.bridaza.adapter.SectionListAdapter;
import com.bridaza.bean.AgencyBean;
import com.bridaza.bean.AnnouncementBean;
import com.bridaza.bean.DepthAnalysisBean;
import com.bridaza.bean.ExclusivePolicyBean;
import com.bridaza.bean.FinanceDataBean;
import com.bridaza.bean.FinanceNewsBean;
import com.bridaza.bean.InstitutionalReviewBean;
import com.bridaza.bean.PupilQuotesBean;
import com.bridaza.bean.PupilQuotesDetailBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLogic extends BaseLogic {

    /**
     * Running maximum of every announcement id parsed by getAnnouncementData; it is never reset,
     * so it only grows across calls.
     */
    private int mID = 0;
    /**
     * The three type codes are compared against each item's "tp" field in getFinanceData; any
     * other code, including an unknown one, falls into the finance-data group.
     */
    private static final String TYPE_VACATION = "1";
    private static final String TYPE_FINANCE_EVENT = "2";
    private static final String TYPE_FINANCE_DATA = "3";
    /**
     * Section captions passed to FinanceDataBean and later shown as list headers by
     * refreshFinanceData.
     */
    private static final String VACATION = "各国假期";
    private static final String FINANCE_EVENT = "财经事件";
    private static final String FINANCE_DATA = "财经数据";
    /**
     * Created lazily by getInstance, so every caller shares the lists, results and adapters held
     * in the fields below.
     */
    private static NewsLogic mInstance;
    private List<FinanceDataBean> mFinanceDataBeans;
    private ListView mFinanceDataListView;
    private ResultBean mFinanceDataResult;
    private SectionListAdapter mFinanceDateListAdapter;
    private String mFinanceDate;

    private List<AnnouncementBean> mAnnouncementBeans;
    private ResultBean mAnnouncementDataResult;
    private ResultBean mAnnouncementCountResult;
    private AnnouncementListAdapter mAnnouncementListAdapter;

    private List<InstitutionalReviewBean> mInstitutionalReviewBeans;
    private ResultBean mInstitutionalReviewResult;

    private List<PupilQuotesBean>          mPupilQuotesBeans;
    private ResultBean                     mPupilQuotesDataResult;
    private ResultBean                     mPupilQuotesDetailDataResult;
    private String                         mPupilQuotesDate;
    private int mPupilDetailId = 0;

    private List<AgencyBean> mExchangeBeans;
    private List<AgencyBean> mInvestmentBeans;
    private ResultBean mExchangeDataResult;
    private ResultBean mInvestmentDataResult;

    private DepthAnalysisBean mDepthAnalysisBean;
    private ResultBean mDepthAnalysisResult;
    private ResultBean mDailyExpressResult;
    private ResultBean mTacticsResult;
    /**
     * Shared cursor appended to the institutional review, daily express, tactics and depth
     * analysis URLs; "0" is treated as a restart that replaces held items, and any other value
     * appends.
     */
    private String mExclusivePolicyId = "0";
    private List<ExclusivePolicyBean> mDailyExpressBeans;
    private List<ExclusivePolicyBean> mTacticsBeans;

    /**
     * Synchronized so that two threads calling it at once still create only one instance; the
     * fields themselves are read and written without locking.
     */
    public static synchronized NewsLogic getInstance() {
        if (mInstance == null) {
            mInstance = new NewsLogic();
        }

        return mInstance;
    }

    /**
     * Must run before refreshFinanceData, because that method uses the adapter and list view
     * stored here and would throw if they were still null.
     */
    public void createFinanceDataListView(final ListView listView) {
        this.mFinanceDataListView = listView;

        final LayoutInflater inflater = LayoutInflater.from(listView.getContext());
        // The section adapter asks this override for each section header; a recycled convertView
        // is reused, and a fresh one is inflated only when none is offered.
        mFinanceDateListAdapter = new SectionListAdapter() {

            @Override
            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                View view;
                if (convertView == null) {
                    // Inflated without a parent, so layout parameters from the list are not
                    // applied to the header view.
                    view = inflater.inflate(R.layout.finance_title, null);
                } else {
                    view = convertView;
                }

                TextView titleView = (TextView) view.findViewById(R.id.financeTitleTextView);
                titleView.setText(caption);
                return view;
            }
        };

        mFinanceDataListView.setAdapter(mFinanceDateListAdapter);
    }

    /**
     * Builds the finance URL from mFinanceDate, splits the reply's items by their "tp" code into
     * three groups, then rebuilds mFinanceDataBeans as up to three sections. The sections always
     * come in the order vacation, event, data, and empty groups are left out. Any exception,
     * including a missing field, is logged and leaves the list as it was before the call, because
     * it is cleared only after every item has parsed.
     */
    public void getFinanceData(Context context) {
        try {
            String url = Api.News.FINANCE_DATA;
            url = url.replace("@id", mFinanceDate);
            mFinanceDataResult = getStringFromUrl(url, context);

            if (mFinanceDataResult.getStat() == 200) {
                JSONArray list = new JSONArray(mFinanceDataResult.getData());

                List<FinanceNewsBean> vacationList = new ArrayList<FinanceNewsBean>();
                List<FinanceNewsBean> financeEvent = new ArrayList<FinanceNewsBean>();
                List<FinanceNewsBean> financeData = new ArrayList<FinanceNewsBean>();

                for (int i = 0; i < list.length(); ++i) {
                    JSONObject item = list.getJSONObject(i);

                    String type = item.getString("tp");
                    String date = item.getString("dt");
                    String title = item.getString("tt");
                    String currency = item.getString("cy");
                    // Each of the before, forecast and result values gets a fixed label prefixed
                    // to the raw string, so the beans hold display text rather than the bare
                    // value.
                    String before = "前值:" + item.getString("b");
                    String preview = "预测:" + item.getString("p");
                    String real = "结果:" + item.getString("r");

                    FinanceNewsBean bean = new FinanceNewsBean();
                    bean.setType(type);
                    bean.setBefore(before);
                    bean.setCurrency(currency);
                    bean.setDate(date);
                    bean.setPreview(preview);
                    bean.setReal(real);
                    bean.setTitle(title);

                    if (TYPE_VACATION.equals(type)) {
                        vacationList.add(bean);
                    } else if (TYPE_FINANCE_EVENT.equals(type)) {
                        financeEvent.add(bean);
                    } else {
                        financeData.add(bean);
                    }
                }

                // Called only for its lazy creation, so the direct field access on the next line
                // cannot hit a null list.
                getFinanceDataBeans();
                mFinanceDataBeans.clear();

                if (vacationList.size() != 0) {
                    // The numeric ids 1, 2 and 3 given here are what refreshFinanceData switches
                    // on to pick an adapter. If they change here, they must change there too.
                    FinanceDataBean vacationBean = new FinanceDataBean(VACATION, 1);
                    vacationBean.addAllFinanceNewsBean(vacationList);
                    mFinanceDataBeans.add(vacationBean);
                }

                if (financeEvent.size() != 0) {
                    FinanceDataBean eventBean = new FinanceDataBean(FINANCE_EVENT, 2);
                    eventBean.addAllFinanceNewsBean(financeEvent);
                    mFinanceDataBeans.add(eventBean);
                }

                if (financeData.size() != 0) {
                    FinanceDataBean dataBean = new FinanceDataBean(FINANCE_DATA, 3);
                    dataBean.addAllFinanceNewsBean(financeData);
                    mFinanceDataBeans.add(dataBean);
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
    }

    /**
     * Rebuilds the section adapter from the beans held by the last successful getFinanceData.
     * Sections with ids 1 and 2 get a FinanceEventAdapter and id 3 gets a FinanceDataAdapter. Any
     * other id would be skipped, but getFinanceData produces no others.
     */
    public void refreshFinanceData(Context context) {
        mFinanceDateListAdapter.clearData();

        for (FinanceDataBean bean : mFinanceDataBeans) {
            switch (bean.getID()) {
                case 1:
                case 2:
                    mFinanceDateListAdapter.addSection(bean.getTitle(), new FinanceEventAdapter(context, bean.getFinanceNewsBeans()));
                    break;
                case 3:
                    mFinanceDateListAdapter.addSection(bean.getTitle(), new FinanceDataAdapter(context, bean.getFinanceNewsBeans()));
                    break;
            }
        }

        // The same adapter instance is attached to the list view again after its sections have
        // been rebuilt.
        mFinanceDataListView.setAdapter(mFinanceDateListAdapter);
    }

    /**
     * Hands the adapter the list object from getAnnouncementBeans; getAnnouncementData clears and
     * refills that same object instead of assigning a new list.
     */
    public void createAnnouncementListView(ListView listView) {
        mAnnouncementListAdapter = new AnnouncementListAdapter(listView.getContext());
        mAnnouncementListAdapter.setAnnouncementBeans(getAnnouncementBeans());

        listView.setAdapter(mAnnouncementListAdapter);
    }

    /**
     * Meant to run after getAnnouncementData on the UI side; the id it saves is what
     * getAnnouncementCount later puts into its URL.
     */
    public void refreshAnnouncementListView(Context context) {
        mAnnouncementListAdapter.notifyDataSetChanged();
        // Stores the id of the first announcement in the list, if there is one.
        if (getAnnouncementBeans().size() > 0) {
            InitData.getInstance(context).setAnnouncementId(getAnnouncementBeans().get(0).getId());
        }
    }

    /**
     * 取公告数据
     */
    public void getAnnouncementData(Context context) {
        try {
            String url = Api.News.ANNOUNCEMENT_DATA;
            mAnnouncementDataResult = getStringFromUrl(url, context);

            if (mAnnouncementDataResult.getStat() == 200) {
                JSONArray array = new JSONArray(mAnnouncementDataResult.getData());

                getAnnouncementBeans();
                mAnnouncementBeans.clear();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String title = jsonObject.getString("title");
                    String time = jsonObject.getString("createTime");
                    String content = jsonObject.getString("content");
                    int id = jsonObject.getInt("id");

                    // For example, with ids 5, 9 and 7 and mID starting at 0, mID becomes 5, then
                    // 9, and stays 9.
                    mID = id > mID ? id : mID;

                    AnnouncementBean bean = new AnnouncementBean();
                    bean.setId(id);
                    bean.setTime(time);
                    bean.setContent(content);
                    bean.setTitle(title);
                    mAnnouncementBeans.add(bean);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the id saved by refreshAnnouncementListView and only stores the raw result; nothing is
     * parsed here, so callers read the reply through getAnnouncementCountResult.
     */
    public void getAnnouncementCount(Context context) {
        try {
            String url = Api.News.ANNOUNCEMENT_COUNT;
            int id = InitData.getInstance(context).getAnnouncementId();
            url = url.replace("@id", String.valueOf(id));
            mAnnouncementCountResult = getStringFromUrl(url, context);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the shared cursor as the page id. All items are parsed into a local list before any
     * held state changes, so a parse failure leaves the held list untouched.
     */
    public void getInstitutionalReviewData(Context context) {
        try {
            String tid = getExclusivePolicyId();
            String url = Api.News.INSTITUTION_REVIEW_DATA + tid;
            mInstitutionalReviewResult = getStringFromUrl(url, context);

            if (mInstitutionalReviewResult.getStat() == 200) {
                JSONArray array = new JSONArray(mInstitutionalReviewResult.getData());

                List<InstitutionalReviewBean> beans = new ArrayList<InstitutionalReviewBean>();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    InstitutionalReviewBean bean = new InstitutionalReviewBean();
                    String title = jsonObject.getString("title");
                    String time = jsonObject.getString("createTime");
                    int id = jsonObject.getInt("id");

                    bean.setTime(time);
                    bean.setTitle(title);
                    bean.setId(id);
                    beans.add(bean);
                }

                int beanSize = beans.size();

                // An empty reply under cursor "0" changes nothing, leaving both the stat and any
                // earlier items in place. An empty reply under any other cursor sets the stat to
                // 600, so callers see a status other than 200.
                if (beanSize == 0) {
                    if (!tid.equals("0")) {
                        getInstitutionalReviewResult().setStat(600);
                    }
                } else {
                    // Only the restart cursor replaces earlier items; any other cursor appends,
                    // which builds a longer list page by page.
                    if (tid.equals("0")) {
                        getInstitutionalReviewBeans().clear();
                    }

                    getInstitutionalReviewBeans().addAll(beans);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The network call sits outside any try block. On stat 200 the result's data is overwritten
     * with the "content" string of the first array element. If the reply is not an array, is empty
     * or lacks that key, the JSONException is dropped and data keeps the raw reply.
     */
    public void getPupilQuotesDetailData(Context context) {
        String url = Api.News.PUPIL_QUOTES_DETAIL_DATA;
        url = url.replace("@id", String.valueOf(mPupilDetailId));
        mPupilQuotesDetailDataResult = getStringFromUrl(url, context);
        if (mPupilQuotesDetailDataResult.getStat() == 200) {
            try {
                JSONArray array = new JSONArray(mPupilQuotesDetailDataResult.getData());
                String content = array.getJSONObject(0).getString("content");
                mPupilQuotesDetailDataResult.setData(content);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Reads the three arrays and the date before touching held state. A reply missing any of those
     * keys therefore leaves the previous groups and date in place, because the clear below is
     * never reached.
     */
    public void getPupilQuotesData(Context context) {
        String url = Api.News.PUPIL_QUOTES_DATA;
        mPupilQuotesDataResult = getStringFromUrl(url, context);
        if (mPupilQuotesDataResult.getStat() == 200) {
            try {
                // Both getters are called only for their lazy creation, so the fields used below
                // are not null.
                getPupilQuotesBeans();
                getPupilQuotesDate();

                String data = mPupilQuotesDataResult.getData();
                JSONObject jsonObject = new JSONObject(data);
                JSONArray multi = jsonObject.getJSONArray("type1");
                JSONArray air = jsonObject.getJSONArray("type2");
                JSONArray fair = jsonObject.getJSONArray("type3");
                String date = jsonObject.getString("date");

                mPupilQuotesBeans.clear();
                // Always adds exactly three groups, in the order type1, type2, type3, each titled
                // with the label given beside it.
                mPupilQuotesBeans.add(handlePupilQuotesData("多", multi));
                mPupilQuotesBeans.add(handlePupilQuotesData("空", air));
                mPupilQuotesBeans.add(handlePupilQuotesData("持平", fair));

                mPupilQuotesDate = date;

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Builds one group from the array. An item whose sort is greater than the largest sort seen so
     * far goes to addDetailBean with index 0 and becomes the new maximum; every other item goes to
     * the plain addDetailBean overload. For example, sorts 1, 3, 2, 5 send 1, 3 and 5 through the
     * index call and 2 through the plain one. A sort of 0 or below never takes the index call,
     * because the maximum starts at 0. On a parse error the items added so far stay and the bean
     * is still returned.
     */
    private PupilQuotesBean handlePupilQuotesData(String title, JSONArray array) {
        PupilQuotesBean bean = new PupilQuotesBean(title);
        try {
            int count = 0;
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");
                int type = object.getInt("type");
                int sort = object.getInt("sort");
                String company = object.getString("company");

                PupilQuotesDetailBean detailBean = new PupilQuotesDetailBean();
                detailBean.setCompany(company);
                detailBean.setId(id);
                detailBean.setSort(sort);
                detailBean.setType(type);
                if (sort > count) {
                    bean.addDetailBean(0, detailBean);
                    count = sort;
                } else {
                    bean.addDetailBean(detailBean);
                }
            }
        } catch (JSONException e) {
        }

        return bean;
    }

    /**
     * Unlike the paged lists, a successful reply replaces the whole exchange list with a new list
     * object rather than refilling the old one.
     */
    public void getExchangeData(Context context) {
        String url = Api.News.EXCHANGE_DATA;
        mExchangeDataResult = getStringFromUrl(url, context);

        if (mExchangeDataResult.getStat() == 200) {
            mExchangeBeans = handleAgencyBeans(mExchangeDataResult.getData(), true);
        }
    }

    public void getExchangeDetailData() {
        String url = Api.News.EXCHANGE_DETAIL_DATA;
        url = url.replace("@id", "");
    }


    /**
     * Same flow as getExchangeData, but the false flag makes each bean's detail URL come from the
     * investment template.
     */
    public void getInvestmentData(Context context) {
        String url = Api.News.INVESTMENT_DATA;
        mInvestmentDataResult = getStringFromUrl(url, context);

        if (mInvestmentDataResult.getStat() == 200) {
            mInvestmentBeans = handleAgencyBeans(mInvestmentDataResult.getData(), false);
        }
    }

    public void getInvestmentDetailData() {
        String url = Api.News.INVESTMENT_DETAIL_DATA;
        url = url.replace("@id", "");
    }

    /**
     * Turns a JSON array into agency beans and gives each one a detail URL by substituting its id
     * into the exchange or investment template chosen by the flag. A reply that is not an array,
     * or an element missing id, name, profile or logo, ends parsing and returns the beans built so
     * far, which may be an empty list.
     */
    private List<AgencyBean> handleAgencyBeans(String result, boolean isExchange) {
        List<AgencyBean> agencyBeans = new ArrayList<AgencyBean>();

        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);

                int id = jsonObject.getInt("id");
                String title = jsonObject.getString("name");
                String content = jsonObject.getString("profile");
                String logo = jsonObject.getString("logo");
                // "commend" is optional: if it is absent or not an int, the inner catch keeps the
                // default 0 and parsing of the item goes on.
                int recommend = 0;
                try {
                    recommend = jsonObject.getInt("commend");
                } catch (Exception e) {
                }

                AgencyBean agencyBean = new AgencyBean();
                agencyBean.setContent(content);
                agencyBean.setTitle(title);
                agencyBean.setId(id);
                agencyBean.setLogoUrl(logo);
                agencyBean.setRecommend(recommend);

                String url;
                if (isExchange) {
                    url = Api.News.EXCHANGE_DETAIL_DATA;
                } else {
                    url = Api.News.INVESTMENT_DETAIL_DATA;
                }
                url = url.replace("@id", String.valueOf(id));
                agencyBean.setDetailUrl(url);
                agencyBeans.add(agencyBean);
            }

        } catch (JSONException e) {
        }

        return agencyBeans;
    }

    /**
     * Same paging as getInstitutionalReviewData, with one difference: an empty reply sets the stat
     * to 600 even under cursor "0". Because handleExclusivePolicy returns an empty list on a parse
     * error, a malformed reply is also reported as 600.
     */
    public void getDailyExpressData(Context context) {
        String id = getExclusivePolicyId();
        String url = Api.News.DAILY_EXPRESS_DATA + id;
        mDailyExpressResult = getStringFromUrl(url, context);
        if (mDailyExpressResult.getStat() == 200) {
            List<ExclusivePolicyBean> beans = handleExclusivePolicy(mDailyExpressResult.getData());

            int beanSize = beans.size();
            if (beanSize == 0) {
                getDailyExpressResult().setStat(600);
            } else {
                if (id.equals("0")) {
                    getDailyExpressBeans().clear();
                }
                getDailyExpressBeans().addAll(beans);
            }
        }

    }


    /**
     * Identical flow to getDailyExpressData against the tactics URL and lists: 600 on any empty or
     * unparsable reply, replace under "0", append otherwise.
     */
    public void getTacticsData(Context context) {
        String id = getExclusivePolicyId();
        String url = Api.News.TACTICS_DATA + id;
        mTacticsResult = getStringFromUrl(url, context);
        if (mTacticsResult.getStat() == 200) {
            List<ExclusivePolicyBean> beans = handleExclusivePolicy(mTacticsResult.getData());

            int beanSize = beans.size();
            if (beanSize == 0) {
                getTacticsResult().setStat(600);
            } else {
                if (id.equals("0")) {
                    getTacticsBeans().clear();
                }
                getTacticsBeans().addAll(beans);
            }
        }

    }

    /**
     * Parses an object holding an "img" array of top items and a "list" array of bottom items.
     * Both keys are read before anything is cleared, so a reply missing either one leaves the held
     * bean unchanged. The earlier getter call makes sure mDepthAnalysisBean exists even when the
     * stat is not 200.
     */
    public void getDepthAnalysisData(Context context) {
        String depthId = getExclusivePolicyId();

        String url = Api.News.DEPTH_ANALYSIS_DATA + depthId;
        mDepthAnalysisResult = getStringFromUrl(url, context);
        getDepthAnalysisBean();

        int stat = mDepthAnalysisResult.getStat();
        try {
            if (stat == 200) {
                JSONObject object = new JSONObject(mDepthAnalysisResult.getData());
                JSONArray topArr = object.getJSONArray("img");
                JSONArray bottomArr = object.getJSONArray("list");

                // Top image items are read only with the first-page id "0", replacing those held.
                if (depthId.equals("0")) {
                    mDepthAnalysisBean.getTops().clear();
                    for (int i = 0; i < topArr.length(); ++i) {
                        JSONObject jsonObject = topArr.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        String imgUrl = jsonObject.getString("resolutBicon");

                        int id = jsonObject.getInt("id");

                        DepthAnalysisBean.Top top = new DepthAnalysisBean.Top();
                        top.setTitle(title);
                        top.setUrl(imgUrl);
                        top.setId(id);

                        mDepthAnalysisBean.addTop(top);
                    }
                }

                // As in the institutional review fetch, an empty bottom list under "0" keeps the
                // earlier bottoms and the 200 stat, while under any other cursor it sets the stat
                // to 600.
                int bottomCount = bottomArr.length();
                if (bottomCount == 0) {
                    if (!depthId.equals("0")) {
                        getDepthAnalysisResult().setStat(600);
                    }
                } else {
                    if (depthId.equals("0")) {
                        getDepthAnalysisBean().getBottoms().clear();
                    }
                    // A missing field partway through leaves the bottoms parsed before it in the
                    // bean, after they have been cleared or appended to.
                    for (int i = 0; i < bottomArr.length(); ++i) {
                        JSONObject jsonObject = bottomArr.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        String id = jsonObject.getString("id");
                        String content = jsonObject.getString("profile");
                        String time = jsonObject.getString("createTime");
                        String imageUrl = jsonObject.getString("resolutSicon");
                        DepthAnalysisBean.Bottom bottom = new DepthAnalysisBean.Bottom();
                        bottom.setContent(content);
                        bottom.setTime(time);
                        bottom.setId(id);
                        bottom.setTitle(title);
                        bottom.setUrl(imageUrl);
                        mDepthAnalysisBean.addBottom(bottom);
                    }
                }

            }
        } catch (JSONException e) {
        }
    }

    /**
     * Shared by the daily express and tactics fetches. Ids are read as strings here, unlike most
     * other beans in this class, and a parse error returns whatever was built before it.
     */
    private List<ExclusivePolicyBean> handleExclusivePolicy(String result) {
        List<ExclusivePolicyBean> beans = new ArrayList<ExclusivePolicyBean>();

        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);

                String content = jsonObject.getString("content");
                String time = jsonObject.getString("createTime");
                String id = jsonObject.getString("id");

                ExclusivePolicyBean bean = new ExclusivePolicyBean();
                bean.setContent(content);
                bean.setTime(time);
                bean.setId(id);
                beans.add(bean);
            }

        } catch (JSONException e) {
        }

        return beans;
    }

    public String getFinanceDate() {
        return mFinanceDate;
    }

    public void setFinanceDate(String financeDate) {
        mFinanceDate = financeDate;
    }

    /**
     * This getter and the list and result getters below create an empty object on first use, or
     * after a setter has stored null, so callers never receive null from them.
     */
    public List<FinanceDataBean> getFinanceDataBeans() {
        if (mFinanceDataBeans == null) {
            mFinanceDataBeans = new ArrayList<FinanceDataBean>();
        }

        return mFinanceDataBeans;
    }

    public void setFinanceDataBeans(List<FinanceDataBean> financeDataBeans) {
        this.mFinanceDataBeans = financeDataBeans;
    }

    public ResultBean getFinanceDataResult() {
        if (mFinanceDataResult == null) {
            mFinanceDataResult = new ResultBean();
        }

        return mFinanceDataResult;
    }

    public void setFinanceDataResult(ResultBean financeDataResult) {
        this.mFinanceDataResult = financeDataResult;
    }

    public List<AnnouncementBean> getAnnouncementBeans() {
        if (mAnnouncementBeans == null) {
            mAnnouncementBeans = new ArrayList<AnnouncementBean>();
        }

        return mAnnouncementBeans;
    }

    public void setAnnouncementBeans(List<AnnouncementBean> announcementBeans) {
        this.mAnnouncementBeans = announcementBeans;
    }

    public ResultBean getAnnouncementDataResult() {
        if (mAnnouncementDataResult == null) {
            mAnnouncementDataResult = new ResultBean();
        }

        return mAnnouncementDataResult;
    }

    public void setAnnouncementDataResult(ResultBean announcementDataResult) {
        this.mAnnouncementDataResult = announcementDataResult;
    }

    public ResultBean getAnnouncementCountResult() {
        if (mAnnouncementCountResult == null) {
            mAnnouncementCountResult = new ResultBean();
        }

        return mAnnouncementCountResult;
    }

    public void setAnnouncementCountResult(ResultBean announcementCountResult) {
        this.mAnnouncementCountResult = announcementCountResult;
    }

    public List<InstitutionalReviewBean> getInstitutionalReviewBeans() {
        if (mInstitutionalReviewBeans == null) {
            mInstitutionalReviewBeans = new ArrayList<InstitutionalReviewBean>();
        }

        return mInstitutionalReviewBeans;
    }

    public void setInstitutionalReviewBeans(List<InstitutionalReviewBean> institutionalReviewBeans) {
        this.mInstitutionalReviewBeans = institutionalReviewBeans;
    }

    public ResultBean getInstitutionalReviewResult() {
        if (mInstitutionalReviewResult == null) {
            mInstitutionalReviewResult = new ResultBean();
        }

        return mInstitutionalReviewResult;
    }

    public void setInstitutionalReviewResult(ResultBean institutionalReviewResult) {
        this.mInstitutionalReviewResult = institutionalReviewResult;
    }

    public List<PupilQuotesBean> getPupilQuotesBeans() {
        if (mPupilQuotesBeans == null) {
            mPupilQuotesBeans = new ArrayList<PupilQuotesBean>();
        }

        return mPupilQuotesBeans;
    }

    public void setPupilQuotesBeans(List<PupilQuotesBean> pupilQuotesBeans) {
        this.mPupilQuotesBeans = pupilQuotesBeans;
    }

    public ResultBean getPupilQuotesDataResult() {
        if (mPupilQuotesDataResult == null) {
            mPupilQuotesDataResult = new ResultBean();
        }

        return mPupilQuotesDataResult;
    }

    public void setPupilQuotesDataResult(ResultBean pupliQuotesResult) {
        this.mPupilQuotesDataResult = pupliQuotesResult;
    }

    public ResultBean getPupilQuotesDetailDataResult() {
        if (mPupilQuotesDetailDataResult == null) {
            mPupilQuotesDetailDataResult = new ResultBean();
        }

        return mPupilQuotesDetailDataResult;
    }

    public void setPupilQuotesDetailDataResult(ResultBean pupliQuotesDetailResult) {
        this.mPupilQuotesDetailDataResult = pupliQuotesDetailResult;
    }

    /**
     * Returns "" until getPupilQuotesData has parsed a date, or after null was set.
     */
    public String getPupilQuotesDate() {
        if (mPupilQuotesDate == null) {
            mPupilQuotesDate = "";
        }

        return mPupilQuotesDate;
    }

    public void setPupilQuotesDate(String pupliQuotesCountDate) {
        this.mPupilQuotesDate = pupliQuotesCountDate;
    }

    public int getPupilDetailId() {
        return mPupilDetailId;
    }

    public void setPupilDetailId(int id) {
        this.mPupilDetailId = id;
    }

    public List<AgencyBean> getExchangeBeans() {
        if (mExchangeBeans == null) {
            mExchangeBeans = new ArrayList<AgencyBean>();
        }

        return mExchangeBeans;
    }

    public void setExchangeBeans(List<AgencyBean> exchangeBeans) {
        this.mExchangeBeans = exchangeBeans;
    }

    public ResultBean getExchangeDataResult() {
        if (mExchangeDataResult == null) {
            mExchangeDataResult = new ResultBean();
        }
        return mExchangeDataResult;
    }

    public void setExchangeDataResult(ResultBean exchangeDataResult) {
        this.mExchangeDataResult = exchangeDataResult;
    }

    public List<AgencyBean> getInvestmentBeans() {
        if (mInvestmentBeans == null) {
            mInvestmentBeans = new ArrayList<AgencyBean>();
        }
        return mInvestmentBeans;
    }

    public void setInvestmentBeans(List<AgencyBean> investmentBeans) {
        this.mInvestmentBeans = investmentBeans;
    }

    public ResultBean getInvestmentDataResult() {
        if (mInvestmentDataResult == null) {
            mInvestmentDataResult = new ResultBean();
        }
        return mInvestmentDataResult;
    }

    public void setInvestmentDataResult(ResultBean investmentDataResult) {
        this.mInvestmentDataResult = investmentDataResult;
    }

    public DepthAnalysisBean getDepthAnalysisBean() {
        if (mDepthAnalysisBean == null) {
            mDepthAnalysisBean = new DepthAnalysisBean();
        }
        return mDepthAnalysisBean;
    }

    public void setDepthAnalysisBean(DepthAnalysisBean depthAnalysisBean) {
        this.mDepthAnalysisBean = depthAnalysisBean;
    }

    public List<ExclusivePolicyBean> getDailyExpressBeans() {
        if (mDailyExpressBeans == null) {
            mDailyExpressBeans = new ArrayList<ExclusivePolicyBean>();
        }

        return mDailyExpressBeans;
    }

    public void setDailyExpressBeans(List<ExclusivePolicyBean> exclusivePolicyBeans) {
        this.mDailyExpressBeans = exclusivePolicyBeans;
    }

    public List<ExclusivePolicyBean> getTacticsBeans() {
        if (mTacticsBeans == null) {
            mTacticsBeans = new ArrayList<ExclusivePolicyBean>();
        }

        return mTacticsBeans;
    }

    public void setTacticsBeans(List<ExclusivePolicyBean> exclusivePolicyBeans) {
        this.mTacticsBeans = exclusivePolicyBeans;
    }


    public ResultBean getDailyExpressResult() {
        if (mDailyExpressResult == null) {
            mDailyExpressResult = new ResultBean();
        }
        return mDailyExpressResult;
    }

    public void setDailyExpressResult(ResultBean dailyExpressResult) {
        this.mDailyExpressResult = dailyExpressResult;
    }

    public ResultBean getTacticsResult() {
        if (mTacticsResult == null) {
            mTacticsResult = new ResultBean();
        }
        return mTacticsResult;
    }

    public void setTacticsResult(ResultBean tacticsResult) {
        this.mTacticsResult = tacticsResult;
    }

    public ResultBean getDepthAnalysisResult() {
        if (mDepthAnalysisResult == null) {
            mDepthAnalysisResult = new ResultBean();
        }
        return mDepthAnalysisResult;
    }

    public void setDepthAnalysisResult(ResultBean depthAnalysisResult) {
        this.mDepthAnalysisResult = depthAnalysisResult;
    }

    /**
     * Not lazily defaulted: it returns "0" until set, but a null passed to the setter would be
     * returned as is and then appended to the URL by the paged fetches.
     */
    public String getExclusivePolicyId() {
        return mExclusivePolicyId;
    }

    public void setExclusivePolicyId(String exclusivePolicyId) {
        this.mExclusivePolicyId = exclusivePolicyId;
    }


}
