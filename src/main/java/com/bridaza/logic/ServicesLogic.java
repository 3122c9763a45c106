/*
 * Fetches intraday guide, guide detail, trade-app and trade-rule data from URLs in Api.Services
 * through the inherited getStringFromUrl, and parses the JSON array of each result whose stat is
 * 200 into bean lists that ListView adapters display. One lazily created instance holds every
 * list, result and input field, so screens share state through it. Each adapter keeps a reference
 * to its list, and the fetch methods clear and refill that same list in place, so the usual order
 * is create the ListView, fetch, then call the matching refresh. Fetch and parse exceptions are
 * caught and dropped.
 */
package com.bridaza.logic;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import com.bridaza.adapter.IntradyGuideDetailListAdapter;
import com.bridaza.adapter.IntradyGuideListAdapter;
import com.bridaza.adapter.RealTradeAdapter;
import com.bridaza.bean.AccountInfoBean;
import com.bridaza.bean.IntradyGuideBean;
import com.bridaza.bean.IntradyGuideDetailBean;
import com.bridaza.bean.RealTradeBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.bean.TradeRuleBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.util.Des;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务_逻辑类型
 * @ClassName: com.bridaza.logic ServicesLogic
 * @Description: 服务_逻辑类型
 * 
 */
public class ServicesLogic extends BaseLogic {
	/**
	 * Created on the first getInstance call; all the state below lives on this one object.
	 */
	private static ServicesLogic mInstance;
	
	/**
	 * Synchronized so two threads calling at once cannot each create their own instance.
	 */
	public static synchronized ServicesLogic getInstance() {
		if(mInstance == null) {
			mInstance = new ServicesLogic();
		}
		return mInstance;
	}
	
	/** 日内指导_适配器_对象 **/
	private IntradyGuideListAdapter mIntradyGuideListAdapter;
	/** 日内指导_列表数据集合 **/
	private List<IntradyGuideBean> mIntradyGuideBeans;
	/** 日内指导结果对象 **/
	private ResultBean mIntradyGuideResult;
	/** 交易模拟_列表数据集合 **/
	private List<RealTradeBean> mRealTradeBeans;
	/** 交易模拟结果对象 **/
	private ResultBean mRealTradeResult;
	/** 交易类型_0：实盘;1:模拟盘 **/
	private int mTradeType = 0;
	/** 交易模拟_适配器_对象 **/
	private RealTradeAdapter mRealTradeAdapter;
	/** 交易规则_数据集合 **/
	private List<TradeRuleBean> mTradeRuleBeans;
	/** 交易规则结果对象 **/
	private ResultBean mTradeBeanResult;
	/** 日内指导Bean对象 **/
	private IntradyGuideBean mIntradyGuideBean;
	/** 点击的日内指导ID **/
	private int mIntradyGuideId;
	/** 日内指导_详细ListView_适配器_对象 **/
	private IntradyGuideDetailListAdapter mIntradyGuideDetailListAdapter;
	/** 日内指导_详细推送队列 **/
	private List<IntradyGuideDetailBean> mIntradyGuideDetailBeans;
	/** 请求日内指导_详细_结果对象 **/
	private ResultBean mIntradyGuideDetailResult;
	/** 用户日内指导反馈内容 **/
	private String mIntradyGuideContent;
	/** 请求日内指导_详细回复_结果对象 **/
	private ResultBean mIntradyGuideReplyResultBean;
	/**
	 * 初始化日内指导ListView
	 */
	public void createIntradyGuideListView(ListView listView) {
		mIntradyGuideListAdapter = new IntradyGuideListAdapter(listView.getContext());
		// Called for its side effect: it makes sure the list exists, so the adapter gets a
		// non-null list that later fetches refill rather than replace.
		this.getIntradyGuideBeans();
		mIntradyGuideListAdapter.setIntradyGuideBeans(mIntradyGuideBeans);
		/* 加载数据并动态加载数据 **/
		listView.setAdapter(mIntradyGuideListAdapter);
	}
	
	/**
	 * 刷新日内指导ListView
	 */
	public void refreshIntradyGuideListView() {
		// Precondition: createIntradyGuideListView must have run first, or the adapter field is
		// null and this call throws.
		mIntradyGuideListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化日内指导_详细ListView
	 */
	public void createIntradyGuideDetailListView(ListView listView) {
		mIntradyGuideDetailListAdapter = new IntradyGuideDetailListAdapter(listView.getContext());
		// The getter hands over the shared list, so getIntradyGuideDetailData later refills the
		// very list this adapter shows.
		mIntradyGuideDetailListAdapter.setIntradyGuideBeans(this.getIntradyGuideDetailBeans());
		/* 加载数据并动态加载数据 **/
		listView.setAdapter(mIntradyGuideDetailListAdapter);
	}
	
	/**
	 * 刷新日内指导_详细ListView
	 */
	public void refreshIntradyGuideDetailListView() {
		// Needs createIntradyGuideDetailListView first; until then the adapter field is null.
		mIntradyGuideDetailListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取日内指导数据
	 * @param context
	 */
	public void getIntradyGuideData(Context context) {
		try {
			String url = Api.Services.INTRADY_GUIDE;
			// The result is stored even when stat is not 200, so callers can inspect it through
			// getIntradyGuideResult.
			mIntradyGuideResult = this.getStringFromUrl(url, context);
			if(mIntradyGuideResult.getStat() == 200) {
				// Allocates the list if needed, because the clear below uses the field directly.
				this.getIntradyGuideBeans();
				JSONArray jsonArray = new JSONArray(mIntradyGuideResult.getData());
				/** 清空之前的数据集合 **/
				mIntradyGuideBeans.clear();
				// If getData is not a JSON array, the constructor above throws and the old list
				// stays untouched; a failure inside this loop instead keeps only the items added
				// so far.
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					mIntradyGuideBeans.add(handleIntradyGuideData(jsonObject));
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * 解释日内指导Json数据
	 */
	private IntradyGuideBean handleIntradyGuideData(JSONObject jsonObject) {
		// Every key is read before any setter runs, so if one key is missing or of the wrong type
		// the bean comes back with none of its fields set rather than half filled.
		IntradyGuideBean intradyGuide = new IntradyGuideBean();
		try {
			String author = jsonObject.getString("author");
			String time = jsonObject.getString("createrTime");
			String content = jsonObject.getString("content");
			// With org.json, getInt also accepts a numeric string such as "42", while a
			// non-numeric value throws.
			int id = jsonObject.getInt("id");
			int createId = jsonObject.getInt("createrId");
			int backtimes = jsonObject.getInt("backtimes");
			
			intradyGuide.setId(id);
			intradyGuide.setTime(time);
			intradyGuide.setContent(content);
			intradyGuide.setCreateId(createId);
			intradyGuide.setBackTimes(backtimes);
			intradyGuide.setCreateName(author);
			
		}catch(Exception e){}
		return intradyGuide;
	}
	
	/**
	 * 用户反馈内容 _到后台
	 * @param context
	 */
	public void replyIntradyGuide(Context context) {
		// On an exception the result reads as a failure, not as the previous reply's result.
		try {
			// The caller must set the guide id with setIntradyGuideId and the reply text with
			// setIntradyGuideContent before this runs.
			String url = Api.Services.INTRADY_GUIDE_FEEDBACK;
			/** 当前用户信息 **/
			AccountInfoBean accountInfoBean = AccountLogic.getInstance().getAccountInfoBean();
			// Each placeholder in the URL template is replaced by plain text substitution (the
			// nickname URL-encoded); a value that is null makes replace throw and the request is
			// skipped.
			url = url.replace("@uid", accountInfoBean.getId());									/** 用户ID **/
			url = url.replace("@cn", Uri.encode(accountInfoBean.getNickName()));						/** 用户名称_昵称 **/
			url = url.replace("@sc", accountInfoBean.getSafetyCode());				/** 用户安全码 **/
			// The same id that getIntradyGuideDetailData substitutes for @id; it stays 0 if it was
			// never set.
			url = url.replace("@pid", getIntradyGuideId()+"");									/** 当前回复日内指导ID **/
			// getIntradyGuideContent never returns null, so an unset reply still reaches Des.en as
			// an empty string.
			url = url.replace("@ct", Des.getInstance().en(getIntradyGuideContent()));		/** 内容 **/
			// The outcome is read back through getIntradyGuideReplyResultBean.
			mIntradyGuideReplyResultBean = this.getStringFromUrl(url, context);
		}catch(Exception e){
			mIntradyGuideReplyResultBean = new ResultBean();
		}
	}
	
	/**
	 * 获取日内指导_详细内容
	 * @param context
	 */
	public void getIntradyGuideDetailData(Context context) {
		try {
			String url = Api.Services.INTRADY_GUIDE_DETAIL;
			// For example, an id of 15 puts 15 in place of every @id occurrence in the template.
			url = url.replace("@id",getIntradyGuideId()+"");
			
			mIntradyGuideDetailResult = this.getStringFromUrl(url, context);
			if(mIntradyGuideDetailResult.getStat() == 200) {
				// Reads the data through the getter, which returns the result just assigned above.
				JSONArray jsonArray = new JSONArray(getIntradyGuideDetailResult().getData());
				// Both the held guide bean and the detail list are cleared only on a stat 200
				// result; any other status leaves the previous details shown.
				getIntradyGuideBean().clear();
				getIntradyGuideDetailBeans().clear();
				// Items have no try of their own, so one missing key ends the loop and leaves the
				// details parsed so far in the list.
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					IntradyGuideDetailBean intradyGuideDetailBean = new IntradyGuideDetailBean();
					String name = jsonObject.getString("author");
					String time = jsonObject.getString("createTime");
					String content = jsonObject.getString("matter");
					int id = jsonObject.getInt("id");
					int isTeacher = jsonObject.getInt("is_techer");
					int uid = jsonObject.getInt("userid");
					int pid = jsonObject.getInt("guidepid");
					intradyGuideDetailBean.setId(id);
					intradyGuideDetailBean.setTime(time);
					intradyGuideDetailBean.setName(name);
					intradyGuideDetailBean.setContent(content);
					intradyGuideDetailBean.setPId(pid);
					intradyGuideDetailBean.setIsTeacher(isTeacher);
					intradyGuideDetailBean.setUserId(uid);
					getIntradyGuideDetailBeans().add(intradyGuideDetailBean);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * 初始化交易模拟ListView
	 */
	public void createRealTradeListView(ListView listView) {
		// Same pattern as the guide list: the adapter keeps the shared list that getRealTradeData
		// refills.
		mRealTradeAdapter = new RealTradeAdapter(listView.getContext());
		this.getRealTradeBeans();
		mRealTradeAdapter.setRealTradeBeans(mRealTradeBeans);
		/* 加载数据并动态加载数据 **/
		listView.setAdapter(mRealTradeAdapter);
	}
	
	/**
	 * 刷新交易模拟ListView
	 */
	public void refreshRealTradeListView() {
		// Needs createRealTradeListView first, or the adapter field is null.
		mRealTradeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取交易模拟数据
	 * @param context
	 */
	public void getRealTradeData(Context context) {
		try {
			String url;
			// Only type 0 selects REAL_TRADE; any other value, say 1 or 5, selects
			// SIMULATION_TRADE.
			if(getTradeType() == 0) {
				url = Api.Services.REAL_TRADE;
			}else {
				url = Api.Services.SIMULATION_TRADE;
			}
			mRealTradeResult = this.getStringFromUrl(url, context);
			// Ensures the list exists even when the request fails, since the clear below uses the
			// field directly.
			this.getRealTradeBeans();
			if(mRealTradeResult.getStat() == 200) {
				JSONArray jsonArray = new JSONArray(mRealTradeResult.getData());
				/** 清空之前的数据集合 **/
				mRealTradeBeans.clear();
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// All five keys are read before the bean is built, so an item missing any of
					// them adds nothing and ends the loop.
					String name = jsonObject.getString("name");
					String content = jsonObject.getString("content");
					String logoUrl = jsonObject.getString("logo");
					String packageName = jsonObject.getString("packageName");
					String appUrl = jsonObject.getString("downloadUrl");
					RealTradeBean realTradeBean = new RealTradeBean();
					realTradeBean.setAppUrl(appUrl);
					realTradeBean.setName(name);
					realTradeBean.setContent(content);
					realTradeBean.setLogoUrl(logoUrl);
					realTradeBean.setPackageName(packageName);
					mRealTradeBeans.add(realTradeBean);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * 获取交易规则
	 * @param context
	 */
	public void getTradeRuleData(Context context) {
		try {
			String url = Api.Services.TRADE_RULE;
			mTradeBeanResult = this.getStringFromUrl(url, context);
			if(mTradeBeanResult.getStat() == 200) {
				JSONArray jsonArray = new JSONArray(mTradeBeanResult.getData());
				// Cleared only on a stat 200 result, so a failed request leaves the previously
				// loaded rules in place.
				this.getTradeRuleBeans().clear();
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int id = jsonObject.getInt("id");
					String title = jsonObject.getString("title");
					TradeRuleBean tradeRuleBean = new TradeRuleBean();
					tradeRuleBean.setId(id);
					tradeRuleBean.setTitle(title);
					this.getTradeRuleBeans().add(tradeRuleBean);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Like the other lazy getters here, this never returns null; it creates an empty list on first
	 * read.
	 */
	public List<IntradyGuideBean> getIntradyGuideBeans() {
		if(mIntradyGuideBeans == null) {
			mIntradyGuideBeans = new ArrayList<IntradyGuideBean>();
		}
		return mIntradyGuideBeans;
	}

	/**
	 * Replacing the list does not reach an adapter created earlier, which keeps showing the old
	 * list.
	 */
	public void setIntradyGuideBeans(List<IntradyGuideBean> mIntradyGuideBeans) {
		this.mIntradyGuideBeans = mIntradyGuideBeans;
	}

	/**
	 * Before any fetch this returns a fresh ResultBean rather than null.
	 */
	public ResultBean getIntradyGuideResult() {
		if(mIntradyGuideResult == null) {
			mIntradyGuideResult = new ResultBean();
		}
		return mIntradyGuideResult;
	}

	public void setIntradyGuideResult(ResultBean mIntradyGuideResult) {
		this.mIntradyGuideResult = mIntradyGuideResult;
	}

	public List<RealTradeBean> getRealTradeBeans() {
		if(mRealTradeBeans == null) {
			mRealTradeBeans = new ArrayList<RealTradeBean>();
		}
		return mRealTradeBeans;
	}

	public void setRealTradeBeans(List<RealTradeBean> mRealTradeBeans) {
		this.mRealTradeBeans = mRealTradeBeans;
	}

	public ResultBean getRealTradeResult() {
		if(mRealTradeResult == null) {
			mRealTradeResult = new ResultBean();
		}
		return mRealTradeResult;
	}

	public void setRealTradeResult(ResultBean mRealTradeResult) {
		this.mRealTradeResult = mRealTradeResult;
	}

	public int getTradeType() {
		return mTradeType;
	}

	/**
	 * Takes effect on the next getRealTradeData call only; items already loaded stay until that
	 * call refills the list.
	 */
	public void setTradeType(int mTradeType) {
		this.mTradeType = mTradeType;
	}

	public List<TradeRuleBean> getTradeRuleBeans() {
		if(mTradeRuleBeans == null) {
			mTradeRuleBeans = new ArrayList<TradeRuleBean>();
		}
		return mTradeRuleBeans;
	}

	public void setTradeRuleBeans(List<TradeRuleBean> mTradeRuleBeans) {
		this.mTradeRuleBeans = mTradeRuleBeans;
	}

	public ResultBean getTradeBeanResult() {
		if(mTradeBeanResult == null) {
			mTradeBeanResult = new ResultBean();
		}
		return mTradeBeanResult;
	}

	public void setTradeBeanResult(ResultBean mTradeBeanResult) {
		this.mTradeBeanResult = mTradeBeanResult;
	}

	public IntradyGuideBean getIntradyGuideBean() {
		if(mIntradyGuideBean == null) {
			mIntradyGuideBean = new IntradyGuideBean();
		}
		return mIntradyGuideBean;
	}

	public void setIntradyGuideBean(IntradyGuideBean mIntradyGuideBean) {
		this.mIntradyGuideBean = mIntradyGuideBean;
	}

	public int getIntradyGuideId() {
		return mIntradyGuideId;
	}

	public void setIntradyGuideId(int mIntradyGuideId) {
		this.mIntradyGuideId = mIntradyGuideId;
	}

	public List<IntradyGuideDetailBean> getIntradyGuideDetailBeans() {
		if(mIntradyGuideDetailBeans == null) {
			mIntradyGuideDetailBeans = new ArrayList<IntradyGuideDetailBean>();
		}
		return mIntradyGuideDetailBeans;
	}

	public void setIntradyGuideDetailBeans(List<IntradyGuideDetailBean> intradyGuideDetailBeans) {
		this.mIntradyGuideDetailBeans = intradyGuideDetailBeans;
	}

	public ResultBean getIntradyGuideDetailResult() {
		if(mIntradyGuideDetailResult == null) {
			mIntradyGuideDetailResult = new ResultBean();
		}
		return mIntradyGuideDetailResult;
	}

	public void setIntradyGuideDetailResult(ResultBean intradyGuideDetailResult) {
		this.mIntradyGuideDetailResult = intradyGuideDetailResult;
	}

	/**
	 * Turns a null into an empty string and stores it, so the reply URL always gets some text.
	 */
	public String getIntradyGuideContent() {
		if(mIntradyGuideContent == null) {
			mIntradyGuideContent = "";
		}
		return mIntradyGuideContent;
	}

	public void setIntradyGuideContent(String intradyGuideContent) {
		this.mIntradyGuideContent = intradyGuideContent;
	}

	public ResultBean getIntradyGuideReplyResultBean() {
		if(mIntradyGuideReplyResultBean == null ) {
			mIntradyGuideReplyResultBean = new ResultBean();
		}
		return mIntradyGuideReplyResultBean;
	}

	public void setIntradyGuideReplyResultBean(ResultBean intradyGuideReplyResultBean) {
		this.mIntradyGuideReplyResultBean = intradyGuideReplyResultBean;
	}
	
}
