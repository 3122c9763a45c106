package com.bridaza.bean;

/**
 * One account level (ID 0, 100, 200 or 300) with the services it gives and how to reach it.
 */
public class AccountLevelBean {

	/**
	 * An unset bean reads as level 0, not as a missing level.
	 */
	private int mID = 0;

	private String mName = "";

	/**
	 * Service and upgrade are display text.
	 */
	private String mService = "";

	private String mUpgrade = "";

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		mID = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getService() {
		return mService;
	}

	public void setService(String service) {
		mService = service;
	}

	public String getUpgrade() {
		return mUpgrade;
	}

	public void setUpgrade(String upgrade) {
		mUpgrade = upgrade;
	}
}
