/*
 * Holds one trade rule's int id and title; TradeRuleListAdapter shows only the title.
 */
package com.bridaza.bean;

public class TradeRuleBean {
    private int mId;
    private String mTitle = "";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
