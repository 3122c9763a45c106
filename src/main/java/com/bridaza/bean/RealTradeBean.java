/*
 * Holds five strings for a trade entry: name, package name, content, logo URL and app URL. Each
 * starts as an empty string, so getters return "" until set, and setters store values unchanged.
 */
package com.bridaza.bean;

public class RealTradeBean {
	private String mName = "", mPackageName = "", mContent = "", mLogoUrl = "", mAppUrl = "";

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}

	public String getAppUrl() {
		return mAppUrl;
	}

	public void setAppUrl(String appUrl) {
		this.mAppUrl = appUrl;
	}

}
