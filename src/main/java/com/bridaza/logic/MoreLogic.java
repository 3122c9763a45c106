/*
 * Keeps one shared instance that fetches server data for feedback, chart image URLs, support
 * contacts, ETF holdings, deferred charges and brand gold prices, parses each reply and stores the
 * result in fields for screens to read back through getters. Each fetch method requests its URL
 * and reads the response in the same call, so it returns only once that response has been handled.
 * Most failures are swallowed, and the stored data then stays as it was or is only partly
 * refilled. The list getters create an empty list on first use, so they return a non-null list
 * even before any fetch. The feedback, deferred-charge and brand-gold fetches clear and refill the
 * same list instance, so an adapter holding that list sees the new items after a refresh.
 */
package com.bridaza.logic;

import android.content.Context;
import android.widget.ListView;

import com.bridaza.adapter.FeedbackListAdapter;
import com.bridaza.bean.BrandGoldBean;
import com.bridaza.bean.EtfBean;
import com.bridaza.bean.FeedbackItemBean;
import com.bridaza.bean.ResultBean;
import com.bridaza.bean.TDChargesBean;
import com.bridaza.common.BaseLogic;
import com.bridaza.data.Api;
import com.bridaza.util.Des;
import com.bridaza.util.Net;
import com.bridaza.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreLogic extends BaseLogic {

	/**
	 * Created lazily by getInstance; every caller shares this object and therefore all the fields
	 * below.
	 */
	private static MoreLogic mInstance;
	
	private List<BrandGoldBean> mBrandGoldBeans;
	private List<String> mAuAgUsdOil;
	private List<String> mGoldHistoryUrl, mSilverHistoryUrl;
	//ETF
	private List<EtfBean> mEtfAuBeans, mEtfAgBeans;
	/**
	 * Selects which chart getImageUrl loads: -1 means none, 0 gold history, 1 silver history, 2
	 * the AuAgUsdOil list.
	 */
	private int mImageType = -1;
	/**
	 * The support phone and QQ start as empty strings, so their getters return "" until
	 * getKefuPhone succeeds.
	 */
	private String mFeedbackMessage, mKefuPhone = "", mKefuQQ = "";
	private FeedbackListAdapter mFeedbackListAdapter;
	private List<FeedbackItemBean> mFeedbackItemBeans;
	/**
	 * Each holds the last reply of its request; the matching getter creates an empty ResultBean if
	 * no request has run yet.
	 */
	private ResultBean mImageUrlResult, mFeedbackListResult, mFeedbackAddResult, mKefuResult;
	private ResultBean mBrandGoldResult;
	private List<TDChargesBean> mTdChargesBeans;
	

	/**
	 * 
	 * @Description :初始化实例
	 */
	public static synchronized MoreLogic getInstance() {
		if (mInstance == null) {
			mInstance = new MoreLogic();
		}
		return mInstance;
	}

	/**
	 * Creates the adapter and gives it the shared feedback list. Later getFeedbackData calls
	 * refill that same list, so refreshFeedbackListView is enough to show them, unless
	 * setFeedbackItemBeans replaces the list.
	 */
	public void createFeedbackListView(ListView listView) {
		mFeedbackListAdapter = new FeedbackListAdapter(listView.getContext());
		listView.setAdapter(mFeedbackListAdapter);
		// Makes sure the list exists before the adapter receives it.
		getFeedbackItemBeans();
		mFeedbackListAdapter.setFeedbackItemBeans(mFeedbackItemBeans);
	}

	public void getFeedbackData(Context context) {
		try {
			getFeedbackItemBeans();
			String feedbackUrl = Api.More.FEEDBACK_LIST;
			String deviceToken = Tools.getDeviceID(context);
			feedbackUrl = feedbackUrl.replace("@id", deviceToken);
			mFeedbackListResult = getStringFromUrl(feedbackUrl, context);
			if (mFeedbackListResult.getStat() == 200) {
				JSONArray array = new JSONArray(mFeedbackListResult.getData());
				// The list is cleared only after the body has parsed as an array, so a malformed
				// reply keeps the old items. A bad entry later in the array stops the loop and
				// leaves only the items parsed before it.
				mFeedbackItemBeans.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					String time = jsonObject.getString("createTime");
					String content = jsonObject.getString("message");
					int tag = jsonObject.getInt("tag");
					FeedbackItemBean itemBean = new FeedbackItemBean();
					itemBean.setContent(content);
					itemBean.setTime(time);
					// Entries with tag 2 are marked as answers; any other tag, such as 1, is not.
					itemBean.setAnswer(tag == 2);
					mFeedbackItemBeans.add(itemBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addFeedback(Context context) {
		try {
			String addFeedbackUrl = Api.More.ADD_FEEDBACK;
			String deviceToken = Tools.getDeviceID(context);
			addFeedbackUrl = addFeedbackUrl.replace("@id", deviceToken);
			String content = Des.getInstance().en(mFeedbackMessage);
			addFeedbackUrl = addFeedbackUrl.replace("@msg", content);
			String uid = "0";
			if (AccountLogic.getInstance().isHasLogin()) {
				uid = AccountLogic.getInstance().getAccountInfoBean().getId();
				addFeedbackUrl = addFeedbackUrl.replace("@safety", AccountLogic.getInstance().getAccountInfoBean().getSafetyCode());
			} else {
				addFeedbackUrl = addFeedbackUrl.replace("@safety", "");
			}
			// Placed after the branch so both the logged-in and the anonymous path fill "@uid".
			addFeedbackUrl = addFeedbackUrl.replace("@uid", uid);
			mFeedbackAddResult = getStringFromUrl(addFeedbackUrl, context);
		} catch (Exception e) {
			// not sent: an earlier add's result must not read as this one's
			mFeedbackAddResult = new ResultBean();
		}
	}

	public void refreshFeedbackListView() {
		mFeedbackListAdapter.notifyDataSetChanged();
	}

	public List<FeedbackItemBean> getFeedbackItemBeans() {
		if (mFeedbackItemBeans == null) {
			mFeedbackItemBeans = new ArrayList<FeedbackItemBean>();
		}
		return mFeedbackItemBeans;
	}

	public void setFeedbackItemBeans(List<FeedbackItemBean> feedbackItemBeans) {
		this.mFeedbackItemBeans = feedbackItemBeans;
	}

	/**
	 * mImageType chooses both the endpoint and the field that receives the parsed reply. For
	 * example, type 1 requests SILVER_HISTORY and stores handleData's list in mSilverHistoryUrl. A
	 * value other than -1, 0, 1 or 2 matches no case, so no list is stored.
	 */
	public void getImageUrl(Context context) {
		try {
			String url = "";
			// With no chart selected, no request is made.
			if (mImageType == -1) {
				return;
			}
			switch (mImageType) {
			case 0:
				url = Api.More.GOLD_HISTORY;
				break;
			case 1:
				url = Api.More.SILVER_HISTORY;
				break;
			case 2:
				url = Api.More.AU_AG_USD_OIL;
				break;
			default:
				break;
			}
			mImageUrlResult = getStringFromUrl(url, context);
			if (mImageUrlResult.getStat() == 200) {
				String goldUrl = mImageUrlResult.getData();
				switch (mImageType) {
				case 0:
					mGoldHistoryUrl = handleData(goldUrl);
					break;
				case 1:
					mSilverHistoryUrl = handleData(goldUrl);
					break;
				case 2:
					mAuAgUsdOil = handleData(goldUrl);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	public void getKefuPhone(Context context) {
		try {
			String phoneUrl = Api.More.CONTACT_PHONE;
			String deviceId = Tools.getDeviceID(context);
			String key = Des.getInstance().en(deviceId);
			phoneUrl = phoneUrl.replace("@key", key);
			mKefuResult = getStringFromUrl(phoneUrl, context);
			if (mKefuResult.getStat() == 200) {
				JSONObject object = new JSONObject(mKefuResult.getData());
				mKefuPhone = object.getString("phone");
				mKefuQQ = object.getString("qq");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Uses Net directly and gets raw strings, so there is no status check. Both requests run
	 * before parsing begins, so an exception in the second request leaves both ETF lists
	 * unchanged.
	 */
	public void getEtfData(Context context) {
		try {
			String auEtfUrl = Api.Quotes.ETF_GOLD_DATA;
			String agEtfUrl = Api.Quotes.ETF_SILVER_DATA;
			Net net = Net.getInstance();
			String auRet = net.getStringFromUrl(auEtfUrl, context);
			String agRet = net.getStringFromUrl(agEtfUrl, context);
			mEtfAuBeans = handleEtfData(auRet);
			mEtfAgBeans = handleEtfData(agRet);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Always returns a list, which is empty when the data is not a JSON array. Parsing stops at
	 * the first bad entry and keeps the entries before it.
	 */
	private List<EtfBean> handleEtfData(String data) {
		List<EtfBean> etfBeans = new ArrayList<EtfBean>();
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject v = array.getJSONObject(i);
				String date = v.getString("d");
				String hold = v.getString("h");
				String chg = v.getString("c");
				String price = v.getString("p");
				String tmp = v.getString("t");
				// Keeps only hour and minute from the time part of "t". For "<date> 09:30:15", the
				// text after the space splits into "09", "30" and "15", giving "09:30". A value
				// without a space or a colon in that part throws and ends the parse.
				String[] arrTime = tmp.split(" ")[1].split(":");
				String time = arrTime[0] + ":" + arrTime[1];
			
				
				EtfBean etfBean = new EtfBean();
				etfBean.setDate(date);
				etfBean.setPositions(hold);
				etfBean.setChange(chg);
				etfBean.setPrice(price);
				etfBean.setTime(time);
				etfBeans.add(etfBean);
			}
		} catch (Exception e) {
		}
		return etfBeans;
	}
	
	/**
	 * The list is cleared only after the reply parses as an array. Each entry maps "au" and "ag"
	 * to the charges and "aus" and "ags" to the extension values. A bad entry stops the loop and
	 * leaves a partial list.
	 */
	public void getTdChargesData(Context context) {
		try {
			String url = Api.Quotes.TD_DEFERRED_CHARGES;
			Net net = Net.getInstance();
			String ret = net.getStringFromUrl(url, context);
			JSONArray jar = new JSONArray(ret);
			getTdChargesBeans().clear();
			for (int i = 0; i < jar.length(); i++) {
				TDChargesBean bean = new TDChargesBean();
				JSONObject v = jar.getJSONObject(i);
				String dat = v.getString("dat");
				String au = v.getString("au");
				String ag = v.getString("ag");
				String aus = v.getString("aus");
				String ags = v.getString("ags");
				bean.setDate(dat);
				bean.setAuCharges(au);
				bean.setAuExtension(aus);
				bean.setAgCharges(ag);
				bean.setAgExtension(ags);
				getTdChargesBeans().add(bean);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same pattern as the deferred charges: the shared list is cleared once the reply parses.
	 * Brand, type, price and purity are then copied from "p", "z", "j" and "c".
	 */
	public void getBrandGoldData(Context context) {
		try {
			String url = Api.Quotes.BRAND_GOLD;
			Net net = Net.getInstance();
			String ret = net.getStringFromUrl(url, context);
			JSONArray list = new JSONArray(ret);
			getBrandGoldBeans().clear();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				String pinpai = item.getString("p");
				String zhonglei = item.getString("z");
				String jiage = item.getString("j");
				String chundu = item.getString("c");
				String riqi = item.getString("d");
				BrandGoldBean brandGoldBean = new BrandGoldBean();
				brandGoldBean.setBrand(pinpai);
				brandGoldBean.setType(zhonglei);
				brandGoldBean.setPrice(jiage);
				brandGoldBean.setPurity(chundu);
				getBrandGoldBeans().add(brandGoldBean);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Like every list getter here, it creates an empty list when none is set, so callers never get
	 * null.
	 */
	public List<String> getGoldHistoryUrl() {
		if (mGoldHistoryUrl == null) {
			this.mGoldHistoryUrl = new ArrayList<String>();
		}
		return mGoldHistoryUrl;
	}

	public void setGoldHistoryUrl(List<String> goldHistoryUrl) {
		this.mGoldHistoryUrl = goldHistoryUrl;
	}

	public List<String> getSilverHistoryUrl() {
		if (mSilverHistoryUrl == null) {
			this.mSilverHistoryUrl = new ArrayList<String>();
		}
		return mSilverHistoryUrl;
	}

	public void setSilverHistoryUrl(List<String> silverHistoryUrl) {
		this.mSilverHistoryUrl = silverHistoryUrl;
	}

	public List<String> getAuAgUsdOil() {
		if (mAuAgUsdOil == null) {
			this.mAuAgUsdOil = new ArrayList<String>();
		}
		return mAuAgUsdOil;
	}

	public void setAuAgUsdOil(List<String> auAgUsdOil) {
		this.mAuAgUsdOil = auAgUsdOil;
	}

	public int getImageType() {
		return mImageType;
	}

	public void setImageType(int imageType) {
		this.mImageType = imageType;
	}

	/**
	 * Returns an empty ResultBean before any request, so callers can read its status without a
	 * null check.
	 */
	public ResultBean getImageUrlResult() {
		if (mImageUrlResult == null) {
			mImageUrlResult = new ResultBean();
		}
		return mImageUrlResult;
	}

	public void setImageUrlResult(ResultBean imageUrlResult) {
		this.mImageUrlResult = imageUrlResult;
	}

	public ResultBean getFeedbackListResult() {
		if (mFeedbackListResult == null) {
			mFeedbackListResult = new ResultBean();
		}
		return mFeedbackListResult;
	}

	public void setFeedbackListResult(ResultBean feedbackListResult) {
		this.mFeedbackListResult = feedbackListResult;
	}

	public ResultBean getFeedbackAddResult() {
		if (mFeedbackAddResult == null) {
			mFeedbackAddResult = new ResultBean();
		}
		return mFeedbackAddResult;
	}

	public void setFeedbackAddResult(ResultBean feedbackAddResult) {
		this.mFeedbackAddResult = feedbackAddResult;
	}

	/**
	 * Turns an unset message into "" and stores it.
	 */
	public String getFeedbackMessage() {
		if (mFeedbackMessage == null) {
			mFeedbackMessage = "";
		}
		return mFeedbackMessage;
	}

	public void setFeedbackMessage(String feedbackMessage) {
		this.mFeedbackMessage = feedbackMessage;
	}

	public ResultBean getKefuResult() {
		if (mKefuResult == null) {
			mKefuResult = new ResultBean();
		}
		return mKefuResult;
	}

	public void setKefuResult(ResultBean kefuResult) {
		this.mKefuResult = kefuResult;
	}

	/**
	 * Stays "" until getKefuPhone has read a phone number.
	 */
	public String getKefuPhone() {
		return mKefuPhone;
	}

	public void setKefuPhone(String kefuPhone) {
		this.mKefuPhone = kefuPhone;
	}

	public String getKefuQQ() {
		return mKefuQQ;
	}

	public void setKefuQQ(String kefuQQ) {
		this.mKefuQQ = kefuQQ;
	}

	public List<BrandGoldBean> getBrandGoldBeans() {
		if (mBrandGoldBeans == null) {
			mBrandGoldBeans = new ArrayList<BrandGoldBean>();
		}
		return mBrandGoldBeans;
	}

	public void setBrandGoldBeans(List<BrandGoldBean> brandGoldBeans) {
		this.mBrandGoldBeans = brandGoldBeans;
	}

	public ResultBean getBrandGoldResult() {
		if (mBrandGoldResult == null) {
			mBrandGoldResult = new ResultBean();
		}
		return mBrandGoldResult;
	}

	public void setBrandGoldResult(ResultBean brandGoldResult) {
		this.mBrandGoldResult = brandGoldResult;
	}

	public List<TDChargesBean> getTdChargesBeans() {
		if (mTdChargesBeans == null) {
			mTdChargesBeans = new ArrayList<TDChargesBean>();
		}
		return mTdChargesBeans;
	}

	public void setTdChargesBeans(List<TDChargesBean> tdChargesBeans) {
		this.mTdChargesBeans = tdChargesBeans;
	}

	public List<EtfBean> getEtfAuBeans() {
		if (mEtfAuBeans == null) {
			mEtfAuBeans = new ArrayList<EtfBean>();
		}
		return mEtfAuBeans;
	}

	public void setEtfAuBeans(List<EtfBean> etfAuBeans) {
		this.mEtfAuBeans = etfAuBeans;
	}

	public List<EtfBean> getEtfAgBeans() {
		if (mEtfAgBeans == null) {
			mEtfAgBeans = new ArrayList<EtfBean>();
		}
		return mEtfAgBeans;
	}

	public void setEtfAgBeans(List<EtfBean> etfAgBeans) {
		this.mEtfAgBeans = etfAgBeans;
	}
	
}
