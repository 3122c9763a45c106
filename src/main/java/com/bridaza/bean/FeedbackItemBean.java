/*
 * Holds one feedback message: its content and time as text starting empty, and whether it is an
 * answer, false until set.
 */
package com.bridaza.bean;

public class FeedbackItemBean {
    private String mContent = "";
    private String mTime = "";
    private boolean mAnswer;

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

    public boolean isAnswer() {
        return mAnswer;
    }

    public void setAnswer(boolean answer) {
        mAnswer = answer;
    }
}
