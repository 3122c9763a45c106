/*
 * Holds one recharge record as create, order id, price and end strings, all null until set.
 */
package com.bridaza.bean;

import com.bridaza.util.Tools;

public class RechargeHistoryBean {
	private String mCreate, mOrderId, mPrice, mEnd;

	public String getCreate() {
		return mCreate;
	}

	public void setCreate(String create) {
		this.mCreate = create;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String orderId) {
		this.mOrderId = orderId;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		// Parses price as an int, so non-numeric or null input throws NumberFormatException. The
		// formatted result has 元 appended, so getPrice returns display text, not the raw input.
		this.mPrice = "" + Tools.getInstance().formatFloat_ex2(Integer.parseInt(price)) + "元";
	}

	public String getEnd() {
		return mEnd;
	}

	public void setEnd(String end) {
		this.mEnd = end;
	}

}
