/*
 * Plain holder of one agency: id, title, content, logo address, recommend value and detail
 * address. Its text fields start empty and its setters make no checks.
 */
package com.bridaza.bean;

/**
 * An exchange or investment agency; the detail URL is built by NewsLogic from its id.
 */
public class AgencyBean {
    /**
     * Has a setter but no getter here, so the id can be written but not read back through this
     * class.
     */
    private int mId;
    private String mTitle = "";
    private String mContent = "";
    private String mLogoUrl = "";
    /**
     * An int starting at 0, with no meaning given to its values in this class.
     */
    private int mRecommend;
    private String mDetailUrl = "";

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public int getRecommend() {
        return mRecommend;
    }

    public void setRecommend(int recommend) {
        mRecommend = recommend;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        mDetailUrl = detailUrl;
    }
}
