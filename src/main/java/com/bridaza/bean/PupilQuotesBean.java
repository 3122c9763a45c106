/*
 * Groups PupilQuotesDetailBean items under a title. Both constructors leave a new empty list in
 * place, so addDetailBean works at once. The two-argument form inserts at an index and shifts the
 * later items one place to the right.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class PupilQuotesBean {
	
	private String mTitle;
	
	private List<PupilQuotesDetailBean> mDetailBeans;
	
	public PupilQuotesBean(){
		clear();
	}
	
	public PupilQuotesBean(String title){
		mTitle = title;
		mDetailBeans = new ArrayList<PupilQuotesDetailBean>();
	}
	
	public void clear(){
		mTitle = "";
		mDetailBeans = new ArrayList<PupilQuotesDetailBean>();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public List<PupilQuotesDetailBean> getDetailBeans() {
		return mDetailBeans;
	}

	public void setDetailBeans(List<PupilQuotesDetailBean> detailBeans) {
		mDetailBeans = detailBeans;
	}
	
	public void addDetailBean(PupilQuotesDetailBean bean){
		mDetailBeans.add(bean);
	}
	
	public void addDetailBean(int location, PupilQuotesDetailBean bean){
		// location must be from 0 up to the current size inclusive. With 3 items, add(3, bean)
		// appends and add(4, bean) throws IndexOutOfBoundsException.
		mDetailBeans.add(location, bean);
	}
	
	public int detailBeansSize(){
		return mDetailBeans.size();
	}
	
}
