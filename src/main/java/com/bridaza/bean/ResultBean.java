package com.bridaza.bean;

/**
 * Reply of an enveloped request: the server status and its data as text. Until filled it reads as a
 * client-side failure (stat -1) with empty data.
 */
public class ResultBean {

    private int mStat = -1;

    private String mData = "";

    public int getStat() {
        return mStat;
    }

    public void setStat(int stat) {
        mStat = stat;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    @Override
    public String toString() {
        // Prints the full data text, however long.
        return "stat=" + mStat + ", data=" + mData;
    }
}
