/*
 * Holds one remind entry's type, alert type, id, price and range.
 */
package com.bridaza.bean;

public class QuotesRemindItemBean {
	private int mType, mAlertType, mId;
	private String mPrice, mRange;

	/**
	 * Calling clear here keeps the starting values and the reset values in one place.
	 */
	public QuotesRemindItemBean() {
		clear();
	}

	public void clear() {
		mType = 0;
		mPrice = "";
		mRange = "";
		// After clear, alert type is -1, type and id are 0, and price and range are empty strings.
		mAlertType = -1;
		mId = 0;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getRange() {
		return mRange;
	}

	public void setRange(String range) {
		this.mRange = range;
	}

	public int getAlertType() {
		return mAlertType;
	}

	public void setAlertType(int alertType) {
		this.mAlertType = alertType;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

}
