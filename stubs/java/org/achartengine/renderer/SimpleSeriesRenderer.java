// Stand-in for AChartEngine's SimpleSeriesRenderer: the look of one pie slice (a gradient from top to bottom).
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
    private boolean mGradientEnabled;
    private int mGradientStartColor;
    private int mGradientStopColor;

    public boolean isGradientEnabled() {
        return mGradientEnabled;
    }

    public void setGradientEnabled(boolean enabled) {
        mGradientEnabled = enabled;
    }

    // The value marks where the colour applies on a value axis; a pie has none, so only the colour is kept.
    public void setGradientStart(double value, int color) {
        mGradientStartColor = color;
    }

    public int getGradientStartColor() {
        return mGradientStartColor;
    }

    public void setGradientStop(double value, int color) {
        mGradientStopColor = color;
    }

    public int getGradientStopColor() {
        return mGradientStopColor;
    }
}
