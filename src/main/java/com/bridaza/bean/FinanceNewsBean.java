/*
 * Carries one finance news entry as seven plain strings, each with a matching getter and setter,
 * with no parsing or formatting of the values.
 */
package com.bridaza.bean;

public class FinanceNewsBean {

	// 类型
	private String mType;

	// 日期
	private String mDate;

	// 标题
	private String mTitle;

	// 货币
	private String mCurrency;

	// 前值
	private String mBefore;

	// 预期值
	private String mPreview;

	// 实际值
	private String mReal;
	
	/**
	 * Every field starts as "", so the getters of a partly filled bean return empty text rather
	 * than null until a setter stores a different value.
	 */
	public FinanceNewsBean() {
		mType = "";
		mDate = "";
		mTitle = "";
		mCurrency = "";
		mBefore = "";
		mPreview = "";
		mReal = "";
	}
	
	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public void setCurrency(String currency) {
		mCurrency = currency;
	}

	public String getBefore() {
		return mBefore;
	}

	public void setBefore(String before) {
		mBefore = before;
	}

	public String getPreview() {
		return mPreview;
	}

	public void setPreview(String preview) {
		mPreview = preview;
	}

	public String getReal() {
		return mReal;
	}

	public void setReal(String real) {
		mReal = real;
	}
}
