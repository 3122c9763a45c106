/*
 * Collects one remind setup: an int open flag, a float entry whose price and range are read
 * through getBasePrice and getRange, and a list of point entries.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class QuotesRemindDetailBean {
	private int mIsOpen = 0;
	private QuotesRemindItemBean mFloatBean = new QuotesRemindItemBean();
	private List<QuotesRemindItemBean> mPointList = new ArrayList<>();

	/**
	 * Resets the existing float bean and point list in place instead of replacing them, so
	 * references held elsewhere also see the reset values.
	 */
	public void clear() {
		mIsOpen = 0;
		mFloatBean.clear();
		mPointList.clear();
	}

	public int getIsOpen() {
		return mIsOpen;
	}

	public void setIsOpen(int isOpen) {
		this.mIsOpen = isOpen;
	}

	public QuotesRemindItemBean getFloatBean() {
		return mFloatBean;
	}

	public void setFloatBean(QuotesRemindItemBean floatBean) {
		this.mFloatBean = floatBean;
	}

	public List<QuotesRemindItemBean> getPointList() {
		return mPointList;
	}

	public QuotesRemindItemBean getPoint(int location) {
		return mPointList.get(location);
	}

	public void setPointList(List<QuotesRemindItemBean> pointList) {
		this.mPointList = pointList;
	}

	public void addPoint(QuotesRemindItemBean bean) {
		mPointList.add(bean);
	}

	public String getBasePrice() {
		return mFloatBean.getPrice();
	}

	public String getRange() {
		return mFloatBean.getRange();
	}

}
