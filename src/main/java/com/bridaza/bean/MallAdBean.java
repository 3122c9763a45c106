/*
 * Pairs an ad's image URL with its detail URL. Both start as "", so the getters return empty text
 * until the setters are called.
 */
package com.bridaza.bean;

public class MallAdBean {
	
	private String mImageUrl;
	
	private String mDetailUrl;
	
	public MallAdBean() {
		mImageUrl = "";
		mDetailUrl = "";
	}
	
	public String getImageUrl() {
		return mImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
	public String getDetailUrl() {
		return mDetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		mDetailUrl = detailUrl;
	}

}
