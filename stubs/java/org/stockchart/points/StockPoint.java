// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.points;

/** Values are ordered open, high, low, close. */
public class StockPoint extends AbstractPoint {
    public StockPoint() {
        this(0, 0, 0, 0);
    }

    public StockPoint(double open, double high, double low, double close) {
        super(open, high, low, close);
    }

    public double getOpen() { return mValues[0]; }
    public void setOpen(double v) { mValues[0] = v; }
    public double getHigh() { return mValues[1]; }
    public void setHigh(double v) { mValues[1] = v; }
    public double getLow() { return mValues[2]; }
    public void setLow(double v) { mValues[2] = v; }
    public double getClose() { return mValues[3]; }
    public void setClose(double v) { mValues[3] = v; }
}
