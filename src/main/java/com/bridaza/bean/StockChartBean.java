/*
 * Wraps a chart StockPoint together with a volume value, and the open, high, low, close and id
 * accessors read and write straight through to that point.
 */
package com.bridaza.bean;

import org.stockchart.points.StockPoint;

public class StockChartBean {
	private StockPoint mStockPoint;
	private double mVolumn;

	/**
	 * The no-argument form leaves the volume at 0.0.
	 */
	public StockChartBean() {
		mStockPoint = new StockPoint();
	}

	/**
	 * The arguments arrive as v, h, l, c, o but StockPoint takes o, h, l, c; v is the volume.
	 */
	public StockChartBean(double v, double h, double l, double c, double o) {
		mStockPoint = new StockPoint(o, h, l, c);
		mVolumn = v;
	}

	public StockPoint getStockPoint() {
		return mStockPoint;
	}

	/**
	 * Replacing the point redirects every later open, high, low, close and id call to the new
	 * point; a null point makes those calls throw NullPointerException.
	 */
	public void setStockPoint(StockPoint stockPoint) {
		this.mStockPoint = stockPoint;
	}

	public double getVolumn() {
		return mVolumn;
	}

	public void setVolumn(double volumn) {
		this.mVolumn = volumn;
	}

	public double getHigh() {
		return mStockPoint.getHigh();
	}

	public void setHigh(double high) {
		mStockPoint.setHigh(high);
	}

	public double getLow() {
		return mStockPoint.getLow();
	}

	public void setLow(double low) {
		mStockPoint.setLow(low);
	}

	public double getClose() {
		return mStockPoint.getClose();
	}

	public void setClose(double close) {
		mStockPoint.setClose(close);
	}

	public double getOpen() {
		return mStockPoint.getOpen();
	}

	public void setOpen(double open) {
		mStockPoint.setOpen(open);
	}

	public Object getID() {
		return mStockPoint.getID();
	}

	public void setID(Object ID) {
		mStockPoint.setID(ID);
	}

}
