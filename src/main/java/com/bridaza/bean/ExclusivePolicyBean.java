/*
 * Plain holder of one policy entry: id, content and time, all text starting empty, with setters
 * that store whatever they are given.
 */
package com.bridaza.bean;

public class ExclusivePolicyBean {
    private String mId = "";
    private String mContent = "";
    private String mTime = "";

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
