/*
 * Holds the logged-in account's fields as plain getters and setters with no checks. Text fields
 * start empty, the money fields start at "0" and the int fields at 0, so nothing reads null before
 * a setter is given null.
 */
package com.bridaza.bean;

/**
 * The logged-in account. Money fields are text that parses as a float, so they start at "0".
 */
public class AccountInfoBean {

	private String mId = "";

	private String mUserToken = "";

	private String mNickName = "";

	private String mName = "";

	private String mPhone = "";

	private String mQQ = "";

	/**
	 * Cash, freeze and bonus are kept as text, and their setters do not check that a new value
	 * still parses as a number.
	 */
	private String mCash = "0";

	private String mFreeze = "0";

	private String mBonus = "0";

	/**
	 * Credits and level are plain ints starting at 0; no range is enforced here.
	 */
	private int mCredits = 0;

	private int mLevel = 0;

	/**
	 * Phone and QQ validity are ints rather than booleans, both starting at 0.
	 */
	private int mPhoneIsValid = 0;

	private int mQQIsValid = 0;

	/**
	 * Starts empty like the other text fields, so code that reads it before login gets "" rather
	 * than null.
	 */
	private String mSafetyCode = "";

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public String getQQ() {
		return mQQ;
	}

	public void setQQ(String qq) {
		mQQ = qq;
	}

	public String getCash() {
		return mCash;
	}

	public void setCash(String cash) {
		mCash = cash;
	}

	public String getFreeze() {
		return mFreeze;
	}

	public void setFreeze(String freeze) {
		mFreeze = freeze;
	}

	public String getBonus() {
		return mBonus;
	}

	public void setBonus(String bonus) {
		mBonus = bonus;
	}

	public int getCredits() {
		return mCredits;
	}

	public void setCredits(int credits) {
		mCredits = credits;
	}

	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public int getPhoneIsValid() {
		return mPhoneIsValid;
	}

	public void setPhoneIsValid(int phoneIsValid) {
		mPhoneIsValid = phoneIsValid;
	}

	public int getQQIsValid() {
		return mQQIsValid;
	}

	public void setQQIsValid(int qqIsValid) {
		mQQIsValid = qqIsValid;
	}

	public String getSafetyCode() {
		return mSafetyCode;
	}

	public void setSafetyCode(String safetyCode) {
		mSafetyCode = safetyCode;
	}
}
