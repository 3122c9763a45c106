/*
 * Collects MallProductGotBean entries together with a total count and an end flag. clear, which
 * the constructor also runs, installs a new empty ArrayList rather than emptying the old one. As a
 * result, a list taken earlier from getMallProductGotBeans keeps its entries after clear.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

public class MallProductsGotInfoBean {
	
	private List<MallProductGotBean> mMallProductGotBeans;
	
	private int mTotalCount;
	
	private boolean mIsEnd;
	
	public MallProductsGotInfoBean() {
		clear();
	}
	
	public void clear() {
		mMallProductGotBeans = new ArrayList<MallProductGotBean>();
		mTotalCount = 0;
		mIsEnd = false;
	}
	
	public void addMallProductGotBean(MallProductGotBean mallProductGotBean){
		mMallProductGotBeans.add(mallProductGotBean);
	}

	public List<MallProductGotBean> getMallProductGotBeans() {
		return mMallProductGotBeans;
	}
	
	public MallProductGotBean getMallProductGotBean(int position) {
		// The position must be from 0 to size-1, otherwise List.get throws
		// IndexOutOfBoundsException. The position is not checked against mTotalCount, which is set
		// separately and can differ from the list size.
		return mMallProductGotBeans.get(position);
	}

	public void setMallProductGotBeans(List<MallProductGotBean> mallProductGotBeans) {
		mMallProductGotBeans = mallProductGotBeans;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public void setTotalCount(int totalCount) {
		mTotalCount = totalCount;
	}

	public boolean isIsEnd() {
		return mIsEnd;
	}

	public void setIsEnd(boolean isEnd) {
		mIsEnd = isEnd;
	}
}
