/*
 * Holds index figures as the tactics, TdPremium, AuAgRate and AuPtRate strings plus an int dealing
 * value, with a plain getter and setter for each.
 */
package com.bridaza.bean;

public class IndexDataBean {
	
	private String mTactics;
	
	private String mTdPremium;
	
	private String mAuAgRate;
	
	private String mAuPtRate;
	
	private int mDealing;
	
	public IndexDataBean() {
		mTactics = "";
		mTdPremium = "";
		mAuAgRate = "";
		mAuPtRate = "";
		// mDealing defaults to 1 rather than 0, so a bean never passed to setDealing reports 1.
		// The string fields start as "".
		mDealing = 1;
	}
	
	public String getTactics() {
		return mTactics;
	}

	public void setTactics(String tactics) {
		mTactics = tactics;
	}

	public String getTdPremium() {
		return mTdPremium;
	}

	public void setTdPremium(String tdPremium) {
		mTdPremium = tdPremium;
	}

	public String getAuAgRate() {
		return mAuAgRate;
	}

	public void setAuAgRate(String auAgRate) {
		mAuAgRate = auAgRate;
	}

	public String getAuPtRate() {
		return mAuPtRate;
	}

	public void setAuPtRate(String auPtRate) {
		mAuPtRate = auPtRate;
	}

	public int getDealing() {
		return mDealing;
	}

	public void setDealing(int dealing) {
		mDealing = dealing;
	}
}
