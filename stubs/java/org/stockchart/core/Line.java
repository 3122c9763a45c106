// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

/** A horizontal level line at a value of the given vertical axis. */
public class Line extends ChartElement {
    final double mValue;
    final Axis.Side mSide;

    public Line(double value, Axis.Side side) {
        mValue = value;
        mSide = side;
    }
}
