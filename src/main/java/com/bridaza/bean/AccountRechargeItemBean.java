/*
 * Plain holder of one recharge package: an int id starting at 0, and title, content and price text
 * starting empty. The setters store whatever they are given.
 */
package com.bridaza.bean;

/**
 * A recharge package offered for payment; the price is display text.
 */
public class AccountRechargeItemBean {

	private int mID = 0;

	private String mTitle = "";

	private String mContent = "";

	private String mPrice = "";

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		mID = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}
}
