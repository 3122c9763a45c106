/*
 * Holds one IntradyGuide detail entry: mId, mPId, a user id, an int mIsTeacher flag, and name,
 * time and content strings. As in IntradyGuideBean, the constructor calls clear, so new and reset
 * beans share the same defaults.
 */
package com.bridaza.bean;

public class IntradyGuideDetailBean {
	
	private String mName;
	private String mTime;
	private String mContent;
	private int mIsTeacher;
	private int mPId;
	private int mId;
	private int mUserId;
	
	public IntradyGuideDetailBean() {
		clear();
	}
	
	/**
	 * The ints are set to 0 and the strings to "", so mIsTeacher reads 0 until it is set, and
	 * getName, getTime and getContent return empty text rather than null.
	 */
	public void clear() {
		mId = 0;
		mPId = 0;
		mUserId = 0;
		mIsTeacher = 0;
		mName = "";
		mTime = "";
		mContent = "";
	}
	
	public int getIsTeacher() {
		return mIsTeacher;
	}
	public void setIsTeacher(int isTeacher) {
		mIsTeacher = isTeacher;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public int getPId() {
		return mPId;
	}
	public void setPId(int pId) {
		mPId = pId;
	}
	public int getUserId() {
		return mUserId;
	}
	public void setUserId(int userId) {
		mUserId = userId;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		mTime = time;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		mContent = content;
	}
	public int getId() {
		return mId;
	}
	public void setId(int id) {
		mId = id;
	}
}
