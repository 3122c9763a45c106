// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.points;

public abstract class AbstractPoint {
    protected final double[] mValues;
    private Object mID;

    protected AbstractPoint(double... values) {
        mValues = values;
    }

    public double[] getValues() {
        return mValues;
    }

    public Object getID() {
        return mID;
    }

    public void setID(Object id) {
        mID = id;
    }
}
