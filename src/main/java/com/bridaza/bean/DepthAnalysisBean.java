/*
 * Holds the two lists of a depth analysis page, Top items and Bottom rows. Items are added one at
 * a time and read by index or as the whole list. clear empties both lists in place so the same
 * object can be filled again. getTops and getBottoms return the live lists, so changes made
 * through them show in topSize, getTop and the other readers.
 */
package com.bridaza.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Depth analysis page: the image items shown in the swipe view on top and the list rows below.
 */
public class DepthAnalysisBean {
    /**
     * Both lists start empty, so topSize and bottomSize return 0 before any add.
     */
    private List<Top> mTops = new ArrayList<Top>();
    private List<Bottom> mBottoms = new ArrayList<Bottom>();

    /**
     * Clears in place, so lists taken earlier from getTops or getBottoms are emptied too.
     */
    public void clear() {
        mTops.clear();
        mBottoms.clear();
    }

    public void addTop(Top top) {
        mTops.add(top);
    }

    public void addBottom(Bottom bottom) {
        mBottoms.add(bottom);
    }

    public int topSize() {
        return mTops.size();
    }

    public int bottomSize() {
        return mBottoms.size();
    }

    /**
     * The index must be below topSize, and getBottom's below bottomSize; ArrayList throws
     * IndexOutOfBoundsException otherwise.
     */
    public Top getTop(int index) {
        return mTops.get(index);
    }

    public Bottom getBottom(int index) {
        return mBottoms.get(index);
    }

    public List<Top> getTops() {
        return mTops;
    }

    public List<Bottom> getBottoms() {
        return mBottoms;
    }

    /**
     * Top keeps its id as an int starting at 0, while Bottom below keeps its id as text starting
     * empty.
     */
    public static class Top {
        private int mId;
        private String mTitle = "";
        private String mUrl = "";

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

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }

    public static class Bottom {
        private String mId = "";
        private String mTitle = "";
        private String mContent = "";
        private String mTime = "";
        private String mUrl = "";

        public String getId() {
            return mId;
        }

        public void setId(String id) {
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

        public String getTime() {
            return mTime;
        }

        public void setTime(String time) {
            mTime = time;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
