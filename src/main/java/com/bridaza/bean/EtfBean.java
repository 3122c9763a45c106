/*
 * Plain holder of one ETF row: date, positions, change, price and time. All five are kept as text
 * starting empty, so callers parse or format them, and none reads null unless a setter is given
 * null.
 */
package com.bridaza.bean;

public class EtfBean {
    private String mDate = "";
    private String mPositions = "";
    private String mChange = "";
    private String mPrice = "";
    private String mTime = "";

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getPositions() {
        return mPositions;
    }

    public void setPositions(String positions) {
        mPositions = positions;
    }

    public String getChange() {
        return mChange;
    }

    public void setChange(String change) {
        mChange = change;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
