/*
 * Holds one quote row as strings: id, name, buy and sell prices, high, low, change, percent, open,
 * close and volume, plus an int mUp. Every string field starts as an empty string, so getters
 * return "" rather than null until a setter is called. Setters store values as given, with no
 * parsing or checking.
 */
package com.bridaza.bean;

public class QuotesBean {
	/**
	 * Defaults to 0 and is the only numeric field, unlike the string fields below.
	 */
	private int mUp = 0;

	private String mID = "", mName = "", mBuy = "", mSell = "", mHigh = "", mLow = "", mUpDown = "", mPercent = "",
			mOpen = "", mClose = "", mVolumn = "";

	public String getID() {
		return mID;
	}

	public void setID(String ID) {
		this.mID = ID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getBuy() {
		return mBuy;
	}

	public void setBuy(String buy) {
		this.mBuy = buy;
	}

	public String getSell() {
		return mSell;
	}

	public void setSell(String sell) {
		this.mSell = sell;
	}

	public String getHigh() {
		return mHigh;
	}

	public void setHigh(String high) {
		this.mHigh = high;
	}

	public String getLow() {
		return mLow;
	}

	public void setLow(String low) {
		this.mLow = low;
	}

	public String getUpDown() {
		return mUpDown;
	}

	public void setUpDown(String upDown) {
		this.mUpDown = upDown;
	}

	public String getPercent() {
		return mPercent;
	}

	public void setPercent(String percent) {
		this.mPercent = percent;
	}

	public String getOpen() {
		return mOpen;
	}

	public void setOpen(String open) {
		this.mOpen = open;
	}

	public String getClose() {
		return mClose;
	}

	public void setClose(String close) {
		this.mClose = close;
	}

	public String getVolumn() {
		return mVolumn;
	}

	public void setVolumn(String volumn) {
		this.mVolumn = volumn;
	}

	public int getUp() {
		return mUp;
	}

	public void setUp(int up) {
		this.mUp = up;
	}

	/**
	 * Prints only id, name, buy, sell and mUp, so log output does not show high, low, change,
	 * percent, open, close or volume.
	 */
	@Override
	public String toString() {
		return "QuotesBean [mID=" + mID + ", mName=" + mName + ", mBuy="
				+ mBuy + ", mSell=" + mSell + ", mUp=" + mUp + "]";
	}

}
