// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

import android.graphics.Color;
import android.graphics.Paint;

public class Appearance {
    public enum OutlineStyle { SOLID }

    int mPrimaryFill = Color.WHITE, mSecondaryFill = Color.WHITE, mOutline = Color.GRAY, mText = Color.BLACK;
    float mTextSize = 16f, mOutlineWidth = 1f;
    private OutlineStyle mOutlineStyle = OutlineStyle.SOLID;

    public void setPrimaryFillColor(int c) { mPrimaryFill = c; }
    public void setSecondaryFillColor(int c) { mSecondaryFill = c; }
    public void setOutlineColor(int c) { mOutline = c; }
    public void setTextColor(int c) { mText = c; }
    public void setTextSize(float size) { mTextSize = size; }
    public void setOutlineWidth(float width) { mOutlineWidth = width; }
    public void setOutlineStyle(OutlineStyle style) { mOutlineStyle = style; }

    public void setAllColors(int c) {
        mPrimaryFill = mSecondaryFill = mOutline = mText = c;
    }

    /** Paint filling with the primary colour. */
    public Paint fillPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(mPrimaryFill);
        return p;
    }

    /** Paint stroking with the outline colour and width (SOLID: no dash effect). */
    public Paint outlinePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(mOutline);
        p.setStrokeWidth(mOutlineWidth);
        return p;
    }

    Paint textPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(mText);
        p.setTextSize(mTextSize);
        return p;
    }
}
