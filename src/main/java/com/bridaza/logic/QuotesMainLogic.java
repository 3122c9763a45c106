/*
 * Singleton that downloads quote data over HTTP through Net and the inherited getStringFromUrl,
 * parses it into beans, and holds the results in fields that callers read through the getters.
 * getQuotesType must run first: it rebuilds two QuotesDataGroups, a full one and a shown one, with
 * slot 0 for the user's optional tids and slots 1..n for the server's groups, then reorders them
 * by a saved queue. getQuotesByGroup, getQuotesByTids and getIndexData then index into the shown
 * group by the stored default slot. Every fetch catches its own exceptions, so a failure leaves
 * fields as far as the method got.
 */
package com.bridaza.logic;

import android.content.Context;
import android.util.Log;

import com.bridaza.bean.IndexDataBean;
import com.bridaza.bean.QuotesBean;
import com.bridaza.bean.QuotesDataGroup;
import com.bridaza.bean.QuotesDataViewBean;
import com.bridaza.bean.QuotesItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.util.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesMainLogic extends BaseLogic {

	private static QuotesMainLogic mInstance;

	private List<QuotesBean> mQuotesBeans;
	private List<QuotesBean> mQuotesBeans1;

	/**
	 * Raw response of the last getIndexData call; it is replaced even when the status is not 200,
	 * while mIndexDataBean is then left unchanged.
	 */
	private ResultBean mIndexDataResult;
	private IndexDataBean mIndexDataBean;

	/**
	 * Rebuilt by getQuotesType: one bean per server group that has at least one item with csel
	 * "1", holding only those items.
	 */
	private List<QuotesDataViewBean> mQuotesDataViewBeans;

	private String mUsdRmbExchangePrice;
	
	// price of the XHAG quote
	private String mXHAG;
	

	/**
	 * Full and shown groups hold the same QuotesDataViewBean instances, so a change made through
	 * one group is seen through the other; the shown group differs only by having hidden groups
	 * removed.
	 */
	private QuotesDataGroup mQuotesDataGroup;
	private QuotesDataGroup mShowDataGroup;

	/**
	 * These two flags are only stored and returned here; nothing in this class reads them.
	 */
	private boolean mRunGetDataService = false;
	private boolean mRunIndexDataService = false;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized QuotesMainLogic getInstance() {

		if (mInstance == null) {
			mInstance = new QuotesMainLogic();
		}
		return mInstance;
	}

	public void getUsdRmbRateData(final Context context) {
		try {
			Net net = Net.getInstance();

			// the fourth comma-separated field holds the price
			String api_url_rmb = Api.Quotes.TDATA + "RA_RMB";
			// A reply such as "a,b,c,6.45,..." yields "6.45". A reply with fewer than four fields
			// throws, and the XHAG fetch below is then skipped, leaving both old values in place.
			mUsdRmbExchangePrice = net.getStringFromUrl(api_url_rmb, context).split(",")[3];
			String api_url_xhag = Api.Quotes.TDATA + "XHAG";
			mXHAG = net.getStringFromUrl(api_url_xhag, context).split(",")[3];
		} catch (Exception e) {
		}
	}

	public void getQuotesType(final Context context) {

		try {
			
			Net net = Net.getInstance();

			String api_url = Api.Quotes.GROUP;

			String msg = net.getStringFromUrl(api_url, context);

			if (InitData.DEBUG) {
				Log.v("msg", msg);
			}
			
			// Called for its side effect: it creates mQuotesDataGroup if null, so the direct field
			// access on the next line cannot be null.
			getInstance().getQuotesDataGroup();
			mQuotesDataGroup.clearDataViewBean();
			getInstance().getShowDataGroup().clearDataViewBean();
			
			// position 0 holds the user's optional quotes
			QuotesDataViewBean invittQuotesDataViewBean = new QuotesDataViewBean();
			
			// Each comma-separated tid becomes one item in slot 0 and is also kept in tidList to
			// flag matching server items below.
			String tids = InitData.getInstance(context).getOptionalTIDs();
			invittQuotesDataViewBean.setGid(tids);
			String tidItems[] = tids.split(",");
			List<String> tidList = new ArrayList<String>();
			
			for(String tid : tidItems){
				QuotesItemBean quotesItemBean = new QuotesItemBean();
				quotesItemBean.setTid(tid);
				invittQuotesDataViewBean.addItem(quotesItemBean);
				tidList.add(tid);
			}
			// The same bean object goes into both groups at slot 0.
			mQuotesDataGroup.addDataViewBean(0,invittQuotesDataViewBean);
			getInstance().getShowDataGroup().addDataViewBean(0,invittQuotesDataViewBean);

			
			List<QuotesDataViewBean> quotesDataViewBeans = new ArrayList<QuotesDataViewBean>();
			List<QuotesDataViewBean> notShowDataViewBeans = new ArrayList<QuotesDataViewBean>();

			// Parsing starts only after slot 0 is added, so malformed JSON leaves both groups
			// holding just the optional slot.
			JSONArray quoters_list_jobj = new JSONArray(msg);
			
			mQuotesDataViewBeans = new ArrayList<QuotesDataViewBean>();

			QuotesDataViewBean quotesDataViewBean;
			QuotesDataViewBean optionalQuotesDataViewBean;
			
			for (int i = 0; i < quoters_list_jobj.length(); i++) {
				
				JSONObject quoters_jobj = quoters_list_jobj.getJSONObject(i);
				
				quotesDataViewBean = new QuotesDataViewBean();
				
				// A second bean per group collects only the csel "1" items; it shares those item
				// objects with the full bean.
				optionalQuotesDataViewBean = new QuotesDataViewBean();
				
				quotesDataViewBean.setGid(quoters_jobj.getString("gid"));
				quotesDataViewBean.setName(quoters_jobj.getString("name"));
				
				optionalQuotesDataViewBean.setGid(quoters_jobj.getString("gid"));
				optionalQuotesDataViewBean.setName(quoters_jobj.getString("name"));
				
				
				JSONArray items_list_jobj = quoters_jobj.getJSONArray("items");
				boolean hasOptionalQuotes = false;
				for (int j = 0; j < items_list_jobj.length(); j++) {

					JSONObject item_jobj = items_list_jobj.getJSONObject(j);
					
					QuotesItemBean quotesItemBean = new QuotesItemBean();
					String tid = item_jobj.getString("tid");
					quotesItemBean.setName(item_jobj.getString("name"));
					quotesItemBean.setCsel(item_jobj.getString("csel"));
					quotesItemBean.setFloatValue(item_jobj.getString("fval"));
					quotesItemBean.setTid(tid);
					// Items whose tid is already in the user's optional list are marked, so views
					// can show them as selected.
					if(tidList.contains(tid)){
						quotesItemBean.setIsOptional(true);
					}
					
					// An item whose csel is missing from the JSON throws earlier in getString, so
					// getCsel is never null here.
					if(quotesItemBean.getCsel().equals("1")){
						hasOptionalQuotes = true;
						optionalQuotesDataViewBean.addItem(quotesItemBean);
					}
					
					quotesDataViewBean.addItem(quotesItemBean);
				}
				
				if(hasOptionalQuotes){
					mQuotesDataViewBeans.add(optionalQuotesDataViewBean);				
				}

				// Server position i maps to slot i+1 because slot 0 is taken by the optional
				// quotes.
				mQuotesDataGroup.addDataViewBean(i+1,quotesDataViewBean);
				getInstance().getShowDataGroup().addDataViewBean(i+1,quotesDataViewBean);
				
				// Pool of groups not yet placed by the saved queue; matched groups are removed
				// from it.
				quotesDataViewBeans.add(quotesDataViewBean);
			}
			
			// saved order as "gid@isShow" entries separated by commas
			String showQuotesString = InitData.getInstance(context).getDefaultQuotesQueue();
			
			// With no saved queue, both groups keep the server order and nothing is removed from
			// the shown group.
			if(!showQuotesString.equals("")){
				String items [] = showQuotesString.split(",");				
				
				List<String> quotesGids = new ArrayList<String>();
				for(String item : items){
					quotesGids.add(item);
				}
				
				// Queue entry i puts its matching group into slot i+1 of both groups, replacing
				// whatever was there. Example: "g3@true,g1@false" places g3 at slot 1 and g1 at
				// slot 2, and g1 is later dropped from the shown group.
				for(int i=0;i<quotesGids.size();i++){
					for(QuotesDataViewBean quotesDataViewBean1 : quotesDataViewBeans){
						// An entry without "@" makes item[1] throw, which aborts the reorder via
						// the outer catch.
						String item [] = items[i].split("@");
						if(quotesDataViewBean1.getGid().equals(item[0])){
							boolean isShow = Boolean.parseBoolean(item[1]);
							quotesDataViewBean1.setIsShow(isShow);
							mQuotesDataGroup.removeQuotesDataViewBean(i+1);
							mQuotesDataGroup.addDataViewBean(i+1, quotesDataViewBean1);
							mQuotesDataGroup.getQuotesDataViewBean(i+1).setIsShow(isShow);
							
							mShowDataGroup.removeQuotesDataViewBean(i+1);
							mShowDataGroup.addDataViewBean(i+1, quotesDataViewBean1);
							
							if(isShow==false){
								notShowDataViewBeans.add(quotesDataViewBean1);
							}
							// Removing from the pool during the for-each is followed at once by
							// break, so the iterator is never advanced after the change.
							quotesDataViewBeans.remove(quotesDataViewBean1);
							break;
						}
					}
					
				}
				
				// Hidden groups are removed only after the loop, so slot indices i+1 stay aligned
				// with the full group while reordering.
				mShowDataGroup.removeAllDataViewBeans(notShowDataViewBeans);

			}

		} catch (Exception e) {
			Log.v("errorAAA", e.toString());
		}
	}	
	
	public void getQuotesByGroup(final Context context) {

		try {
			Net net = Net.getInstance();
			
			// Slot index into the shown group; 0 is the optional-quotes slot, whose gid is the
			// comma-separated tid string.
			int defaultShowNum = InitData.getInstance(context).getDefaultMetalsShow();
			
			String api_url = Api.Quotes.GDATA + getShowDataGroup().getQuotesDataViewBean(defaultShowNum).getGid();

			String msg = net.getStringFromUrl(api_url, context);
				
			QuotesDataViewBean dataViewBean = getShowDataGroup().getQuotesDataViewBean(defaultShowNum);
				
			// The bean is cleared before parsing, so if handleQuotes throws, the slot is left with
			// no quotes.
			dataViewBean.clearQuotesBeans();
			dataViewBean.setQuotesBeans(handleQuotes(msg));
			
			if(InitData.DEBUG){
				Log.v("setQuotesBeans",""+dataViewBean.getQuotesBeans().size());
			}
			
		} catch (Exception e) {
		}

	}
	
	/**
	 * Always requests the optional tids, but stores the result in whichever slot is the default,
	 * not necessarily slot 0.
	 */
	public void getQuotesByTids(final Context context) {
		
		try {
			Net net = Net.getInstance();
			
			String api_url = Api.Quotes.TDATAS + InitData.getInstance(context).getOptionalTIDs();
				
			String msg = net.getStringFromUrl(api_url, context);
				
			int defaultShowNum = InitData.getInstance(context).getDefaultMetalsShow();
			
			QuotesDataViewBean dataViewBean = getShowDataGroup().getQuotesDataViewBean(defaultShowNum);
			dataViewBean.clearQuotesBeans();
			dataViewBean.setQuotesBeans(handleQuotes(msg));


			} catch (Exception e) {
			}

	}	
	
	// records separated by "$$", fields by ","
	private ArrayList<QuotesBean> handleQuotes(final String msg){
		
		// Each record needs at least 11 comma-separated fields;
		// "1,Gold,10,11,9,12,8,1,0.5,9.5,100" gives buy 10, sell 11, percent "0.5%" and volume
		// 100. A shorter record throws out to the caller.
		String items [] = msg.split("\\$\\$");
		
			ArrayList<QuotesBean> quotesBeans = new ArrayList<QuotesBean>();

			for(int i=0;i<items.length;i++){
				
			QuotesBean quotesBean = new QuotesBean();
			String item[] = items[i].split(",");
				
			quotesBean.setID(item[0]);
			quotesBean.setName(item[1]);

			quotesBean.setBuy(item[2]);
			quotesBean.setSell(item[3]);
			quotesBean.setOpen(item[4]);
			quotesBean.setHigh(item[5]);
			quotesBean.setLow(item[6]);
			quotesBean.setUpDown(item[7]);
			quotesBean.setPercent(item[8]+"%");
			quotesBean.setClose(item[9]);
			quotesBean.setVolumn(item[10]);
			
			quotesBeans.add(quotesBean);
			}
			
			if(InitData.DEBUG){
				Log.v("msgQuote", quotesBeans.toString());
			}
			
			return quotesBeans;
	}
	
	
	
	public void getIndexData(final Context context) {
		try {
				
				String api_url_index_data = Api.Quotes.INDEX_DATA;
				
				int defaultShowNum = InitData.getInstance(context).getDefaultMetalsShow();

				
				String id;
				
				// Slot 0 sends no id; other slots send the tid of the group's first item, which
				// throws if the group is empty.
				if(defaultShowNum==0){
				
				 id = "";

				}else{

				 id = getShowDataGroup().getQuotesDataViewBean(defaultShowNum).getItem(0).getTid();
				}
				

				api_url_index_data = api_url_index_data+id;	
				
				// Uses the inherited BaseLogic request, which returns a ResultBean carrying a
				// status and body instead of a plain string.
				mIndexDataResult = getStringFromUrl(api_url_index_data, context);

				if (mIndexDataResult.getStat() == 200) {

					JSONObject indexDataJobj = new JSONObject(mIndexDataResult.getData());
					
					// Fills the existing bean in place, creating it only on first use.
					mIndexDataBean = getIndexDataBean();
					
					String tactics = indexDataJobj.getString("CL");
					
					// A JSON null read with getString arrives as the text "null" and is replaced
					// by a fixed placeholder text.
					if(tactics.equals("null")){
						tactics = "\u6682\u65e0";
					}

					JSONObject predivum_data_jobj = indexDataJobj.getJSONObject("PR");
					String tdPremium = predivum_data_jobj.getString("TDAGPREM");
					String auAgRate= predivum_data_jobj.getString("AUAGRATE");
					String auPtRate = predivum_data_jobj.getString("AUPTRATE");
					
					int dealing = indexDataJobj.getInt("DL");

					mIndexDataBean.setAuAgRate(auAgRate);
					mIndexDataBean.setAuPtRate(auPtRate);
					mIndexDataBean.setTactics(tactics);
					mIndexDataBean.setTdPremium(tdPremium);
					mIndexDataBean.setDealing(dealing);
					
					// The dealing flag is also copied onto the selected group bean, except for the
					// optional slot.
					if(defaultShowNum!=0){
						getShowDataGroup().getQuotesDataViewBean(defaultShowNum).setDealing(dealing);
					}

				}
		} catch (Exception e) {
		}
	}	

		
		
	public List<QuotesBean> getQuotesBeans() {
		
		if(mQuotesBeans==null){
			
			mQuotesBeans = new ArrayList<QuotesBean>();
		}
		return mQuotesBeans;
	}

	public String getUsdRmbExchangePrice() {
		// A never-fetched or failed price reads as "" instead of null, and the "" is stored.
		if(mUsdRmbExchangePrice==null){
			mUsdRmbExchangePrice = "";
		}
		return mUsdRmbExchangePrice;
	}

	public void setUsdRmbExchangePrice(String usdRmbExchangePrice) {
		mUsdRmbExchangePrice = usdRmbExchangePrice;
	}

	public void setQuotesBeans(List<QuotesBean> quotesBeans) {
		mQuotesBeans = quotesBeans;
	}
	
	public List<QuotesBean> getQuotesBeans1() {

		if(mQuotesBeans1==null){
			
			mQuotesBeans1 = new ArrayList<QuotesBean>();
		}
		return mQuotesBeans1;
	}

	public void setQuotesBeans1(List<QuotesBean> quotesBeans) {
		mQuotesBeans1 = quotesBeans;
	}

	public QuotesDataGroup getQuotesDataGroup() {
		
		if(mQuotesDataGroup==null){
			
			mQuotesDataGroup = new QuotesDataGroup();
		}
		return mQuotesDataGroup;
	}

	public void setQuotesDataGroup(QuotesDataGroup quotesDataGroup) {
		mQuotesDataGroup = quotesDataGroup;
	}

	public boolean isRunGetDataService() {
		return mRunGetDataService;
	}

	public void setRunGetDataService(boolean runGetDataService) {
		this.mRunGetDataService = runGetDataService;
	}

	public List<QuotesDataViewBean> getQuotesDataViewBeans() {
		
		if(mQuotesDataViewBeans==null){
			
			mQuotesDataViewBeans = new ArrayList<QuotesDataViewBean>();
		}

		return mQuotesDataViewBeans;
	}

	public void setQuotesDataViewBeans(List<QuotesDataViewBean> quotesDataViewBeans) {
		this.mQuotesDataViewBeans = quotesDataViewBeans;
	}

	public ResultBean getIndexDataResult() {
		
		if(mIndexDataResult==null){
			
			mIndexDataResult = new ResultBean();
		}

		return mIndexDataResult;
	}

	public void setIndexDataResult(ResultBean indexDataResult) {
		this.mIndexDataResult = indexDataResult;
	}

	public IndexDataBean getIndexDataBean() {
		if(mIndexDataBean==null){
			mIndexDataBean = new IndexDataBean();
		}
		return mIndexDataBean;
	}

	public void setIndexDataBean(IndexDataBean indexDataBean) {
		this.mIndexDataBean = indexDataBean;
	}

	public boolean isRunIndexDataService() {
		return mRunIndexDataService;
	}

	public void setRunIndexDataService(boolean runIndexDataService) {
		this.mRunIndexDataService = runIndexDataService;
	}

	public QuotesDataGroup getShowDataGroup() {
		
		if(mShowDataGroup == null){
			
			mShowDataGroup = new QuotesDataGroup();
		}
		return mShowDataGroup;
	}

	public void setShowDataGroup(QuotesDataGroup showDataGroup) {
		this.mShowDataGroup = showDataGroup;
	}

	/**
	 * Unlike getUsdRmbExchangePrice, this returns null until a fetch succeeds.
	 */
	public String getXHAG() {
		return mXHAG;
	}

	public void setXHAG(String xHAG) {
		mXHAG = xHAG;
	}

}
