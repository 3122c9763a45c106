package com.bridaza.bean;

/**
 * A delivery contact for mall orders. Id 0 means a contact the server has not saved yet.
 */
public class MallContactInfoBean {

	private int mId = 0;

	private String mName = "";

	private String mAddress = "";

	/**
	 * Post code and telephone are text, so leading zeros and signs are kept.
	 */
	private String mPostCode = "";

	private String mTelephone = "";

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getPostCode() {
		return mPostCode;
	}

	public void setPostCode(String postCode) {
		mPostCode = postCode;
	}

	public String getTelephone() {
		return mTelephone;
	}

	public void setTelephone(String telephone) {
		mTelephone = telephone;
	}
}
