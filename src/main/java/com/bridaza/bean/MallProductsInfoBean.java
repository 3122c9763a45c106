/*
 * Keeps a list of MallProductBean together with an end flag and a total count. The constructor
 * runs clear, which installs a new ArrayList, sets mIsEnd to false and sets mTotalCount to 0.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class MallProductsInfoBean {
	
	private List<MallProductBean> mMallProductBeans;
	
	private boolean mIsEnd;
	
	private int mTotalCount;
	
	public MallProductsInfoBean() {
		clear();
	}
	
	public void clear() {
		mMallProductBeans = new ArrayList<MallProductBean>();
		mIsEnd = false;
		mTotalCount = 0;
	}
	
	public void addMallProductBean(MallProductBean mallProductBeans){
		mMallProductBeans.add(mallProductBeans);
	}
	
	/**
	 * Counts only the beans held now, which is independent of mTotalCount. For example, after 10
	 * calls to addMallProductBean and setTotalCount(35), this returns 10 while getTotalCount
	 * returns 35.
	 */
	public int mallProductBeanSize(){
		return getMallProductBeans().size();
	}

	public List<MallProductBean> getMallProductBeans() {
		return mMallProductBeans;
	}
	
	public MallProductBean getMallProductBean(int position) {
		return mMallProductBeans.get(position);
	}

	public void setMallProductBeans(List<MallProductBean> mallProductBeans) {
		mMallProductBeans = mallProductBeans;
	}

	public boolean isIsEnd() {
		return mIsEnd;
	}

	public void setIsEnd(boolean isEnd) {
		mIsEnd = isEnd;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}
}
