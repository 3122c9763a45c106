/*
 * Records one obtained-product entry: its own id, the product id and name, the cost, an image URL,
 * an order time and a status code. Strings default to "" and ids to 0, but mStatus starts at 1. An
 * entry read before setStatus is called therefore already reports status 1.
 */
package com.bridaza.bean;

public class MallProductGotBean {
	
	private int mId;
	
	private int mStatus;
	
	private int mProductId;
	
	private String mProductName;
	
	private String mCost;
	
	private String mImageUrl;
	
	private String mOrderTime;
	
	public MallProductGotBean() {
		mId = 0;
		// The status default is 1, not 0 like the other int fields, so a fresh bean does not match
		// a test for status 0.
		mStatus = 1;
		mProductId = 0;
		mProductName = "";
		mCost = "";
		mImageUrl = "";
		mOrderTime = "";
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getCost() {
		return mCost;
	}

	public void setCost(String cost) {
		mCost = cost;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public String getOrderTime() {
		return mOrderTime;
	}

	public void setOrderTime(String orderTime) {
		mOrderTime = orderTime;
	}

	public int getProductId() {
		return mProductId;
	}

	public void setProductId(int productId) {
		mProductId = productId;
	}
}
