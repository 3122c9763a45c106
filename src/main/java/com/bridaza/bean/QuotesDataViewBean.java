/*
 * Holds the state for one displayed section of quotes: a name and gid, the View that shows it, the
 * item definitions, a list of QuotesBean, a clock counter, a dealing type, and first-load and show
 * flags. Lists start empty, mClock starts at 0, mDealing at 1 and both flags at true, while name,
 * gid and view start null. Getters hand out the lists themselves, not copies, and setters replace
 * them by reference.
 */
package com.bridaza.bean;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class QuotesDataViewBean {
    private View mDataView;
    private String mName, mGid;
    private List<QuotesItemBean> mItems = new ArrayList<QuotesItemBean>();
    private ArrayList<QuotesBean> mQuotesBeans = new ArrayList<QuotesBean>(),
            mOldQuotesBeans = new ArrayList<QuotesBean>();
    private int mClock = 0, mDealing = 1;
    private boolean mIsFirstLoad = true, mIsShow = true;

    public int getDealing() {
        return mDealing;
    }

    public void setDealing(int type) {
        this.mDealing = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getGid() {
        return mGid;
    }

    public void setGid(String gid) {
        this.mGid = gid;
    }

    public List<QuotesItemBean> getItems() {
        return mItems;
    }

    public void setItems(List<QuotesItemBean> items) {
        this.mItems = items;
    }

    public void addItem(QuotesItemBean item) {
        mItems.add(item);
    }

    /**
     * Indexes mItems directly, as getQuotesItemBean does, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException, unlike the lookup in QuotesDataGroup, which falls back to a new
     * bean.
     */
    public QuotesItemBean getItem(int position) {
        return mItems.get(position);
    }

    public View getDataView() {
        return mDataView;
    }

    public void setDataView(View dataView) {
        this.mDataView = dataView;
    }

    public List<QuotesBean> getQuotesBeans() {
        return mQuotesBeans;
    }

    public void setQuotesBeans(ArrayList<QuotesBean> beans) {
        this.mQuotesBeans = beans;
    }

    public void clearQuotesBeans() {
        mQuotesBeans.clear();
    }

    public int getClock() {
        return mClock;
    }

    public void setClock(int clock) {
        this.mClock = clock;
    }

    public boolean isIsFirstLoad() {
        return mIsFirstLoad;
    }

    public void setIsFirstLoad(boolean isFirstLoad) {
        this.mIsFirstLoad = isFirstLoad;
    }

    public QuotesItemBean getQuotesItemBean(int position) {
        return mItems.get(position);
    }

    public boolean isIsShow() {
        return mIsShow;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }
}
