/*
 * Describes one quote item with name, tid and csel strings, optional and delete flags, and a float
 * value string.
 */
package com.bridaza.bean;

public class QuotesItemBean {
	private String mName, mTid, mCsel;
	/**
	 * Both flags start false and mFloatValue starts as an empty string, while name, tid and csel
	 * stay null until set.
	 */
	private boolean mIsOptional = false, mIsDelete = false;
	private String mFloatValue = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getTid() {
		return mTid;
	}

	public void setTid(String tid) {
		this.mTid = tid;
	}

	public String getCsel() {
		return mCsel;
	}

	public void setCsel(String csel) {
		this.mCsel = csel;
	}

	public boolean isOptional() {
		return mIsOptional;
	}

	public void setIsOptional(boolean isOptional) {
		this.mIsOptional = isOptional;
	}

	public boolean isDelete() {
		return mIsDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.mIsDelete = isDelete;
	}

	public String getFloatValue() {
		return mFloatValue;
	}

	public void setFloatValue(String floatValue) {
		this.mFloatValue = floatValue;
	}

	/**
	 * Prints only name, tid and csel and leaves out the flags and float value.
	 */
	@Override
	public String toString() {
		return "QuotesItemBean [mName=" + mName + ", mTid=" + mTid + ", mCsel="
				+ mCsel + "]";
	}

}
