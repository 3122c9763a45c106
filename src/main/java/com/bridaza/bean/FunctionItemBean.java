package com.bridaza.bean;

/**
 * One shortcut of the main screen's function area, as sent by the init request.
 */
public class FunctionItemBean {

    private String mId = "";

    /**
     * Set only; this class has no getter for it.
     */
    private String mName = "";

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }
}
