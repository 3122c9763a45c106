/*
 * Pairs a date string with a growing list of chart LinePoints.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.Collection;

import org.stockchart.points.LinePoint;

public class TimeChartBean {
	private String mDate = "";
	/**
	 * Starts empty and is returned by reference, so callers can add to it directly.
	 */
	private ArrayList<LinePoint> mLinePoints = new ArrayList<>();

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public ArrayList<LinePoint> getLinePoints() {
		return mLinePoints;
	}

	public void setLinePoints(ArrayList<LinePoint> linePoints) {
		this.mLinePoints = linePoints;
	}

	public void addLinePoint(LinePoint linePoint) {
		mLinePoints.add(linePoint);
	}
	
	/**
	 * Appends in the collection's iteration order; a null collection throws NullPointerException.
	 */
	public void addAllLinePoints(Collection<? extends LinePoint> collection) {
		mLinePoints.addAll(collection);
	}

	public void clearLinePoints() {
		mLinePoints.clear();
	}

}
