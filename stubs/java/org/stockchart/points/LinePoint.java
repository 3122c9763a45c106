// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.points;

public class LinePoint extends AbstractPoint {
    public LinePoint(double value) {
        super(value);
    }
}
