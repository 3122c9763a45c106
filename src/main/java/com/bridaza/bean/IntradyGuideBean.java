/*
 * Holds one IntradyGuide record: an id, a time, content, a creator id and name, and an mBackTimes
 * count. The constructor delegates to clear, so a new bean and a cleared bean hold the same
 * defaults: 0 for each int and "" for each string.
 */
package com.bridaza.bean;

public class IntradyGuideBean {
	
	private int mId;
	private String mTime;
	private String mContent;
	private int mCreateId;
	private int mBackTimes;
	private String mCreateName;
	
	public IntradyGuideBean() {
		clear();
	}
	
	/**
	 * Because the constructor runs this method, a field left out of it keeps the Java default,
	 * which is null for a String, in new beans as well as reset ones.
	 */
	public void clear() {
		mId = 0;
		mTime = "";
		mContent = "";
		mCreateId = 0;
		mBackTimes = 0;
		mCreateName = "";
	}
	
	public String getCreateName() {
		return mCreateName;
	}
	public void setCreateName(String createName) {
		mCreateName = createName;
	}
	public int getBackTimes() {
		return mBackTimes;
	}
	public void setBackTimes(int backTimes) {
		mBackTimes = backTimes;
	}
	public int getCreateId() {
		return mCreateId;
	}
	public void setCreateId(int createId) {
		mCreateId = createId;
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
