/*
 * Keeps an ordered list of QuotesDataViewBean objects and wraps the usual List operations on it.
 * The list is returned and replaced by reference, so a caller that changes the returned list
 * changes this group.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuotesDataGroup {
	private List<QuotesDataViewBean> mDataViewBeans = new ArrayList<>();

	public List<QuotesDataViewBean> getDataViewBeans() {
		return mDataViewBeans;
	}

	public void setDataViewBeans(List<QuotesDataViewBean> beans) {
		mDataViewBeans = beans;
	}

	public void addDataViewBean(QuotesDataViewBean bean) {
		mDataViewBeans.add(bean);
	}

	public void addDataViewBean(int location, QuotesDataViewBean bean) {
		mDataViewBeans.add(location, bean);
	}

	public void clearDataViewBean() {
		mDataViewBeans.clear();
	}

	public int getDataViewBeanSize() {
		return mDataViewBeans.size();
	}

	/**
	 * Any failing lookup is caught and answered with a fresh empty QuotesDataViewBean that is not
	 * added to the list; for example, position 5 on a 3-item list returns a new bean instead of
	 * throwing.
	 */
	public QuotesDataViewBean getQuotesDataViewBean(int position) {
		QuotesDataViewBean bean;
		try {
			bean = mDataViewBeans.get(position);
		} catch (Exception e) {
			bean = new QuotesDataViewBean();
		}
		return bean;
	}

	public void removeQuotesDataViewBean(int position) {
		mDataViewBeans.remove(position);
	}
	
	/**
	 * Because the parameter is Object, this calls List.remove(Object) and drops the first equal
	 * element, while the int overload removes by index.
	 */
	public void removeQuotesDataViewBean(Object bean) {
		mDataViewBeans.remove(bean);
	}

	public void removeAllDataViewBeans(Collection<?> beans) {
		mDataViewBeans.removeAll(beans);
	}
}
