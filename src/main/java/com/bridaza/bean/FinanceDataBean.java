/*
 * Groups FinanceNewsBean items under a title and an int id. Both constructors start with a new
 * empty ArrayList, so the add methods can be called straight away. clear sets the title to "" and
 * the id to 0 and empties the current list in place.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class FinanceDataBean {
	
	private String mTitle;
	private int mID;
	private List<FinanceNewsBean> mFinanceNewsBeans;
	
	public FinanceDataBean(){
		mTitle = "";
		mID = 0;
		mFinanceNewsBeans = new ArrayList<FinanceNewsBean>();
	}
	
	public FinanceDataBean(String title, int id){
		mTitle = title;
		mID = id;
		mFinanceNewsBeans = new ArrayList<FinanceNewsBean>();
	}
	
	public void clear(){
		mTitle = "";
		mID = 0;
		// Clearing in place means a list obtained earlier from getFinanceNewsBeans is emptied too.
		// setFinanceNewsBeans instead installs the caller's own list, which later adds then
		// modify.
		mFinanceNewsBeans.clear();
	}
	
	public void addFinanceNewsBean(FinanceNewsBean financeNewsBean){
		mFinanceNewsBeans.add(financeNewsBean);
	}
	
	public void addAllFinanceNewsBean(List<FinanceNewsBean> financeNewsBean){
		mFinanceNewsBeans.addAll(financeNewsBean);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getID() {
		return mID;
	}

	public void setID(int iD) {
		mID = iD;
	}

	public List<FinanceNewsBean> getFinanceNewsBeans() {
		return mFinanceNewsBeans;
	}

	public void setFinanceNewsBeans(List<FinanceNewsBean> financeNewsBeans) {
		mFinanceNewsBeans = financeNewsBeans;
	}
}
