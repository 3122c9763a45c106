/*
 * Holds an id, a name and an ordered list of QuotesRemindItemBean entries. clear resets id and
 * name to empty strings and empties the same list in place, so a list obtained earlier from
 * getRemindItemBeans is emptied too.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class QuotesRemindBean {
	private String mId = "";
	private String mName = "";
	private List<QuotesRemindItemBean> mRemindItemBeans = new ArrayList<>();

	public void clear() {
		mId = "";
		mName = "";
		mRemindItemBeans.clear();
	}

	/**
	 * Indexes the list directly, so a position outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public QuotesRemindItemBean getQuotesRemindItemBean(int position) {
		return mRemindItemBeans.get(position);
	}

	public void addQuotesRemindItemBean(QuotesRemindItemBean quotesRemindItemBean) {
		mRemindItemBeans.add(quotesRemindItemBean);
	}

	/**
	 * Inserts at position and shifts later entries right; a position equal to the size appends to
	 * the end.
	 */
	public void addQuotesRemindItemBean(int position, QuotesRemindItemBean quotesRemindItemBean) {
		mRemindItemBeans.add(position, quotesRemindItemBean);
	}
	
	public int quotesRemindItemBeanSize() {
		return mRemindItemBeans.size();
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public List<QuotesRemindItemBean> getRemindItemBeans() {
		return mRemindItemBeans;
	}

	public void setRemindItemBeans(List<QuotesRemindItemBean> remindItemBeans) {
		this.mRemindItemBeans = remindItemBeans;
	}
}
