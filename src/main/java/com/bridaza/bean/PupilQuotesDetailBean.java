/*
 * Holds one detail row: an id, a company string, and int type and sort values.
 */
package com.bridaza.bean;

public class PupilQuotesDetailBean {
	
	private int mId;
	
	private String mCompany;
	
	private int mType;
	
	private int mSort;
	
	public PupilQuotesDetailBean(){
		mId = 0;
		mCompany = "";
		// Type and sort start at -1 rather than 0, so an unset value reads as -1. The id starts at
		// 0 and the company at "".
		mType = -1;
		mSort = -1;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getSort() {
		return mSort;
	}

	public void setSort(int sort) {
		mSort = sort;
	}
}
