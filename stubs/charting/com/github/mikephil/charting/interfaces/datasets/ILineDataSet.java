// Stand-in for the chart library's API (MPAndroidChart 3.x), which no reachable registry serves:
// only the members that the app calls, written from those calls.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import com.github.mikephil.charting.data.Entry;
import java.util.List;

/** What the chart needs to draw one series as a line. */
public interface ILineDataSet {
    String getLabel();

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    /** The dash pattern of the line, or null for a solid line. */
    DashPathEffect getDashPathEffect();
}
