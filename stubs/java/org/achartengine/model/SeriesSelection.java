// Stand-in for AChartEngine's SeriesSelection: the touched point (pie slice) of a chart.
package org.achartengine.model;

public class SeriesSelection {
    private final int mPointIndex;

    public SeriesSelection(int pointIndex) {
        mPointIndex = pointIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }
}
