// Stand-in for the chart library's API (MPAndroidChart 3.x), which no reachable registry serves:
// only the members that the app calls, written from those calls.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
