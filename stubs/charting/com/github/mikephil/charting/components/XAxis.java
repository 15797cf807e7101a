// Stand-in for the chart library's API (MPAndroidChart 3.x), which no reachable registry serves:
// only the members that the app calls, written from those calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * This stub has only two of the library's five positions.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle = 0f;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
