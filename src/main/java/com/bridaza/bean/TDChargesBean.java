/*
 * Holds one date's charge and extension values for Au and Ag, all as strings.
 */
package com.bridaza.bean;

public class TDChargesBean {
	private String mDate, mAuCharges, mAuExtension, mAgCharges, mAgExtension;

	/**
	 * Sets all five fields to empty strings, so getters return "" until a setter is called, and
	 * setters store whatever they are given.
	 */
	public TDChargesBean() {
		mDate = "";
		mAuCharges = "";
		mAuExtension = "";
		mAgCharges = "";
		mAgExtension = "";
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getAuCharges() {
		return mAuCharges;
	}

	public void setAuCharges(String auCharges) {
		this.mAuCharges = auCharges;
	}

	public String getAuExtension() {
		return mAuExtension;
	}

	public void setAuExtension(String auExtension) {
		this.mAuExtension = auExtension;
	}

	public String getAgCharges() {
		return mAgCharges;
	}

	public void setAgCharges(String agCharges) {
		this.mAgCharges = agCharges;
	}

	public String getAgExtension() {
		return mAgExtension;
	}

	public void setAgExtension(String agExtension) {
		this.mAgExtension = agExtension;
	}

}
