/*
 * Describes one mall product: a name, an image, a cost kept as a string, an int inventory and an
 * int id. The constructor sets the strings to "" and the numbers to 0, so an unfilled bean reads
 * as an empty product with zero inventory. The cost is stored exactly as given, unlike the price
 * in ConsumeHistoryBean, which is parsed and formatted.
 */
package com.bridaza.bean;

public class MallProductBean {
	
	private String mProductName;
	
	private String mProductImage;
	
	private String mCost;
	
	private int mInventory;
	
	private int mId;
	
	public MallProductBean() {
		mProductName = "";
		mProductImage = "";
		mCost = "";
		mInventory = 0;
		mId = 0;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getProductImage() {
		return mProductImage;
	}

	public void setProductImage(String productImage) {
		mProductImage = productImage;
	}

	public String getCost() {
		return mCost;
	}

	public void setCost(String cost) {
		mCost = cost;
	}

	public int getInventory() {
		return mInventory;
	}

	public void setInventory(int inventory) {
		mInventory = inventory;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
}
