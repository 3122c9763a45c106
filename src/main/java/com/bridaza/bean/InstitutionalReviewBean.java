/*
 * Plain holder of one institutional review: an int id starting at 0, and title and time text
 * starting empty.
 */
package com.bridaza.bean;

public class InstitutionalReviewBean {
    private int mId;
    private String mTitle = "";
    private String mTime = "";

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

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
