// Stand-in for the org.stockchart chart library: only the members the app calls.
package org.stockchart.core;

/** Common base of areas, axes, lines and series: name, visibility, appearance and parent. */
public class ChartElement {
    ChartElement mParent;
    final Appearance mAppearance = new Appearance();
    private String mName;
    private boolean mVisible = true;

    public ChartElement getParent() {
        return mParent;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public Appearance getAppearance() {
        return mAppearance;
    }
}
