/*
 * Holds one consume-history entry as send time, price and content strings, and formats the price
 * once, when it is set.
 */
package com.bridaza.bean;

import com.bridaza.util.Tools;

public class ConsumeHistoryBean {
	
	private String mSendTime;

	private String mPrice;

	private String mContent;

	public String getSendTime() {
		return mSendTime;
	}

	public void setSendTime(String sendTime) {
		mSendTime = sendTime;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		// The input must be an integer string: Integer.parseInt throws NumberFormatException on
		// "12.5", on an empty string or on null. "元" is appended to the formatted result, so
		// getPrice returns display text.
		mPrice = Tools.getInstance().formatFloat_ex2(Integer.parseInt(price)) + "元";
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
