/*
 * Holds the quote and chart state for one selected metal as a process-wide singleton and fills it
 * from network text replies. Callers set the metal id, then call the fetch methods. These build
 * URLs from Api templates, download with Net, and parse either newline-separated comma rows into
 * line points or candles, or one comma row into a quote. Results go into shared fields that the
 * getters return directly, so views read whatever the last fetch left. Each fetch swallows its own
 * exceptions: chart fetches end with empty data, while quote fetches do not clear earlier values.
 */
package com.bridaza.logic;

import android.content.Context;
import android.util.Log;

import com.bridaza.bean.QuotesBean;
import com.bridaza.bean.StockChartBean;
import com.bridaza.bean.TimeChartBean;
import com.bridaza.data.Api;
import com.bridaza.data.InitData;
import com.bridaza.util.Net;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.stockchart.points.LinePoint;

public class QuotesChartLogic {
	private static QuotesChartLogic mInstance;
	/** K线图Bean类 */
	private ArrayList<StockChartBean> mStockChartBeans = new ArrayList<StockChartBean>(); 
	/**
	 * Period codes for the K-line URL, indexed by InitData's default chart period; index 0 gives
	 * "1001" and index 8 gives "5001".
	 */
	private String[] mKLineTypes = new String[]{"1001","1005","1015","1030","1060","2004","3001","4001","5001"};
	
	/**
	 * Last quote parsed by getRealTimeData; null until one succeeds, and unchanged when a later
	 * fetch fails.
	 */
	private QuotesBean mQuotesBean;
	private TimeChartBean mTimeChartBean;
	/**
	 * Empty until setMetalID is called; every fetch puts it into its URL as it stands.
	 */
	private String mMetalID = "";
	private String mMetalTitle = "";
	
	/** 自动刷新 */
	private boolean mAutoRefresh = true;
	/** 间隔时间 */
	private int mClock = 0;
	/** 间隔时间 */
	private int mMetalClock = 0;
	/** 当前刷新 */
	private int mCurrentRun;
	/** 是否开启刷新 */
	private boolean mIsTimeChartServiceRun = false;
	private boolean mIsStockChartServiceRun = false;
	private boolean mIsChartTDServiceRun = false;
	
	private boolean mIsChangeParam = false;
	
	/** 保存溢价金属数据 */
	private List<QuotesBean> mPremiumQuotesBeans;
	/** 保存贵金属时间图点数据 */
	private TimeChartBean mPremiumTimeChartBean ;

	/**
	 * Lazily creates the shared instance; synchronized so two threads arriving first at the same
	 * time still get one object.
	 */
	public synchronized static QuotesChartLogic getInstance(){
		if(mInstance == null){
			mInstance = new QuotesChartLogic();
		}
		return mInstance;
	}
	
	/** 获得溢价分时数据 */
	public void getPremiumTimeChartData(Context context) {
			try {
				Net net = Net.getInstance();
				String url = Api.Quotes.TSDATA;
				// @tid must be replaced before @t, because @t is also the start of @tid; the other
				// order would turn @tid into "3id" and lose the metal id.
				url = url.replace("@tid", mMetalID).replace("@t", "3");
				String[] data = net.getStringFromUrl(url, context).split("\n");
				// Points are cleared only after the download succeeds. A bad line later leaves no
				// points, so a broken reply does not pass for a short line.
				getPremiumTimeChartBean().clearLinePoints();
				for(int i = 0; i < data.length; i++){
					// Each line reads date,time,value; a line with time 930 and value 4.5 becomes
					// a point with id "MM-dd 09:30" and value 4.5.
					String[] item = data[i].split(",");
					String time = metalDateFormat(item[0], item[1]);
					double value = Double.parseDouble(item[2]);
					LinePoint lp = new LinePoint(value);
					lp.setID(time);
					getPremiumTimeChartBean().addLinePoint(lp);
				}
			} catch (Exception e) {
				e.printStackTrace();
				getPremiumTimeChartBean().clearLinePoints();
			}
	}
	
	/** 获得实时数据 */
	public void getTimeChartData(Context context) {
			try {
				Net net = Net.getInstance();
				String url = Api.Quotes.TSDATA;
				url = url.replace("@tid", mMetalID);
				String type = InitData.getInstance(context)
						.getDefaultTimeChart();
				// Done after @tid for the same reason as in the premium fetch; the type comes from
				// InitData's default rather than the fixed "3".
				url = url.replace("@t", type);
				String[] data = net.getStringFromUrl(url, context).split("\n");
				// Creates mTimeChartBean if needed, since the lines below use the field directly. A
				// bad line leaves no points, so a broken reply does not pass for a short line.
				getTimeChartBean();
				mTimeChartBean.clearLinePoints();				
				for(int i = 0; i < data.length; i++){
					String[] item = data[i].split(",");
					String time = metalDateFormat(item[0], item[1]);
					double value = Double.parseDouble(item[2]);
					LinePoint lp = new LinePoint(value);
					lp.setID(time);
					mTimeChartBean.addLinePoint(lp);
				}
			} catch (Exception e) {
				e.printStackTrace();
				getTimeChartBean().clearLinePoints();
			}
	}
	
	/** 获得K线视图数据 */
	public void getStockChartData(Context context) {
			try {
				Net net = Net.getInstance();
				String url = Api.Quotes.KDATA;
				// This period index selects from mKLineTypes and must be 0 to 8. Outside that
				// range, the exception is swallowed and the candles are cleared.
				int position = InitData.getInstance(context).getDefaultChartPeriod();
				String tt = mKLineTypes[position];
				url = url.replace("@tt", tt);
				url = url.replace("@tid", mMetalID);
				if(InitData.DEBUG) Log.v("url", url);
				String str = net.getStringFromUrl(url, context);
				if(InitData.DEBUG) Log.v("url", str);
				// Cleared only after the response arrives. A malformed row stops parsing and leaves
				// no candles, so the chart tells of missing data instead of showing a short list.
				mStockChartBeans.clear();
				String[] data = str.split("\n");
				for(int i = 0; i < data.length; i++){
					// Rows are date,time,open,high,low,close. Fields past the sixth are ignored,
					// and a row with fewer than six throws, which ends the parse.
					String[] item = data[i].split(",");
					StockChartBean sc = new StockChartBean();
					String date = metalDateFormat(item[0], item[1]);
					double open = Double.parseDouble(item[2]);
					double high = Double.parseDouble(item[3]);
					double low = Double.parseDouble(item[4]);
					double close = Double.parseDouble(item[5]);
					sc.setClose(close);
					sc.setHigh(high);
					sc.setID(date);
					sc.setLow(low);
					sc.setOpen(open);					
					mStockChartBeans.add(sc);
				}
			} catch (Exception e) {
				mStockChartBeans.clear();
			}
	}
	
	/** 获得实时数据 */
	public void getRealTimeData(Context context) {
			try {
				Net net = Net.getInstance();
				// TDATA is used as a prefix with the metal id appended, not as a template.
				String url = Api.Quotes.TDATA + mMetalID;
				// A reply needs at least 11 comma fields in the order set below; with fewer,
				// indexing throws before setQuotesBean, so the previous quote stays.
				String[] item = net.getStringFromUrl(url, context).split(",");
				QuotesBean bean = new QuotesBean();
				bean.setID(item[0]);
				bean.setName(item[1]);
				bean.setBuy(item[2]);
				bean.setSell(item[3]);
				bean.setOpen(item[4]);
				bean.setHigh(item[5]);
				bean.setLow(item[6]);
				bean.setUpDown(item[7]);
				bean.setPercent(item[8]);
				bean.setClose(item[9]);
				bean.setVolumn(item[10]);
				setQuotesBean(bean);
			} catch (Exception e) {
			}
	}
	
	/** 获得溢价数据 */
	public void getPremiumPercent(Context context) {
			try {
				Net net = Net.getInstance();
				String url = Api.Quotes.PREMIUM_DATA;
				String ret = net.getStringFromUrl(url, context);
				JSONObject json = new JSONObject(ret);
				// All three keys are read before any bean changes, so a missing key or bad JSON
				// leaves every value untouched.
				String td = json.getString("TDAGPREM");
				String auAg = json.getString("AUAGRATE");
				String auPt = json.getString("AUPTRATE");		
				// Indexes 0 to 2 match the td, auAg and auPt beans. A list from
				// setPremiumQuotesBeans with fewer than three entries throws after updating the
				// earlier ones, and the exception is swallowed.
				List<QuotesBean> ms = getInstance().getPremiumQuotesBeans();
				ms.get(0).setSell(td);
				ms.get(1).setSell(auAg);
				ms.get(2).setSell(auPt);
			} catch (Exception e) {
			}
	}
	
	/**
	 * Zero-pads a digit string to five characters and splits it into H:MM:SS, or HH:MM:SS when it
	 * has six digits. For example, "930" becomes "00930" and then "0:09:30". Input longer than six
	 * characters returns an empty string, and non-digit parts make Integer.parseInt throw.
	 */
	private Object timeDateFormat(String item1) {
		String strTime = "";
		int length = item1.length();
		switch (length) {
		case (1):
			item1 = "0000" + item1;
			break;
		case (2):
			item1 = "000" + item1;
			break;
		case (3):
			item1 = "00" + item1;
			break;
		case (4):
			item1 = "0" + item1;
			break;
		default:
			break;
		}
		if (item1.length() == 5) {
			new Time(Integer.parseInt(item1.substring(0, 1)), Integer
					.parseInt(item1.substring(1, 3)), Integer.parseInt(item1
					.substring(3)));
			strTime = item1.substring(0, 1) + ":" + item1.substring(1, 3) + ":"
					+ item1.substring(3);
		}else if(item1.length() == 6){
			new Time(Integer.parseInt(item1.substring(0, 2)), Integer
					.parseInt(item1.substring(2, 4)), Integer.parseInt(item1
					.substring(4)));
			strTime = item1.substring(0, 2) + ":" + item1.substring(2, 4) + ":"
					+ item1.substring(4);
		}
		return strTime;
	} 
	
	/**
	 * Turns a yyyyMMdd date and a digit time into a chart label. A time of 0 gives yyyy-MM-dd.
	 * Otherwise, 1 to 3 digits pad to hhmm (930 gives 0930) and 5 digits pad to hhmmss (93000
	 * gives 093000). The label is MM-dd plus the first four digits as hh:mm, so both examples give
	 * 09:30.
	 */
	private String metalDateFormat(String item0, String item1) {
		int time = Integer.parseInt(item1);
		String strTime = "";
		if(time == 0){
			strTime = item0.substring(0, 4)
					+ "-"+item0.substring(4, 6)
					+ "-"+item0.substring(6, 8);
		}else{
			int length = item1.length();
			switch (length) {
			case (1):
				item1 = "000"+ item1;
				break;
			case (2):
				item1 = "00" + item1;
				break;
			case (3):
				item1 = "0" + item1;
				break;
			case (5):
				item1 = "0" + item1;
				break;
			default:
				break;
			}
			strTime = item0.substring(4, 6)
					+ "-"+item0.substring(6, 8);
			strTime += " "+item1.substring(0,2)+":"+item1.substring(2,4);
		}
		return strTime;
	}

	/**
	 * Returns the live list that getStockChartData clears and refills, so holders see each
	 * refresh.
	 */
	public ArrayList<StockChartBean> getStockChartBeans() {
		return mStockChartBeans;
	}
	
	public boolean isAutoRefresh() {
		return mAutoRefresh;
	}

	public void setAutoRefresh(boolean mAutoRefresh) {
		this.mAutoRefresh = mAutoRefresh;
	}

	public int getClock() {
		return mClock;
	}

	public void setClock(int mClock) {
		this.mClock = mClock;
	}

	public int getCurrentRun() {
		return mCurrentRun;
	}

	public void setCurrentRun(int mCurrentRun) {
		this.mCurrentRun = mCurrentRun;
	}

	public boolean isTimeChartServiceRun() {
		return mIsTimeChartServiceRun;
	}

	public void setTimeChartServiceRun(boolean mIsTimeChartServiceRun) {
		this.mIsTimeChartServiceRun = mIsTimeChartServiceRun;
	}

	public boolean isStockChartServiceRun() {
		return mIsStockChartServiceRun;
	}

	public void setStockChartServiceRun(boolean mIsStockChartServiceRun) {
		this.mIsStockChartServiceRun = mIsStockChartServiceRun;
	}

	public boolean isChartTDServiceRun() {
		return mIsChartTDServiceRun;
	}

	public void setChartTDServiceRun(boolean mIsChartTDServiceRun) {
		this.mIsChartTDServiceRun = mIsChartTDServiceRun;
	}
	
	public int getMetalClock() {
		return mMetalClock;
	}

	public void setMetalClock(int mMetalClock) {
		this.mMetalClock = mMetalClock;
	}

	public String getMetalID() {
		return mMetalID;
	}

	public void setMetalID(String mMetalID) {
		this.mMetalID = mMetalID;
	}

	public String getMetalTitle() {
		return mMetalTitle;
	}

	public void setMetalTitle(String mMetalTitle) {
		this.mMetalTitle = mMetalTitle;
	}

	public boolean isChangeParam() {
		return mIsChangeParam;
	}

	public void setIsChangeParam(boolean mIsChangeParam) {
		this.mIsChangeParam = mIsChangeParam;
	}

	public QuotesBean getQuotesBean() {
		return mQuotesBean;
	}

	public void setQuotesBean(QuotesBean mQuotesBean) {
		this.mQuotesBean = mQuotesBean;
	}

	/**
	 * Creates the bean on first use, so after setTimeChartBean(null) the next call starts a new
	 * empty one.
	 */
	public TimeChartBean getTimeChartBean() {
		if(mTimeChartBean == null){
			mTimeChartBean = new TimeChartBean();
		}
		return mTimeChartBean;
	}

	public void setTimeChartBean(TimeChartBean mTimeChartBean) {
		this.mTimeChartBean = mTimeChartBean;
	}

	/**
	 * Built once with ids equal to the JSON keys that getPremiumPercent reads; the display names
	 * are fixed here.
	 */
	public List<QuotesBean> getPremiumQuotesBeans() {
		if(mPremiumQuotesBeans == null){
			mPremiumQuotesBeans = new ArrayList<QuotesBean>();
			QuotesBean td = new QuotesBean();
			td.setName("TD银溢价");
			td.setID("TDAGPREM");
			QuotesBean auAg = new QuotesBean();
			auAg.setName("金银比");
			auAg.setID("AUAGRATE");
			QuotesBean auPt = new QuotesBean();
			auPt.setName("金铂比");
			auPt.setID("AUPTRATE");
			mPremiumQuotesBeans.add(td);
			mPremiumQuotesBeans.add(auAg);
			mPremiumQuotesBeans.add(auPt);
		}
		return mPremiumQuotesBeans;
	}
	
	public void setPremiumQuotesBeans(List<QuotesBean> mPremiumQuotesBeans) {
		this.mPremiumQuotesBeans = mPremiumQuotesBeans;
	}

	/**
	 * Same lazy creation as getTimeChartBean, but kept separate so the premium and regular time
	 * charts hold their own points.
	 */
	public TimeChartBean getPremiumTimeChartBean() {
		if(mPremiumTimeChartBean == null){
			mPremiumTimeChartBean = new TimeChartBean();
		}
		return mPremiumTimeChartBean;
	}

	public void setPremiumTimeChartBean(TimeChartBean mPremiumTimeChartBean) {
		this.mPremiumTimeChartBean = mPremiumTimeChartBean;
	}
}
