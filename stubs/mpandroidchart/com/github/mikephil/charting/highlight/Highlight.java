// Stand-in for MPAndroidChart's Highlight: a selected point's y axis (the app reads only that). The
// stand-in charts select nothing, so none is made.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {

    private YAxis.AxisDependency axis;

    public YAxis.AxisDependency getAxis() {
        return axis;
    }
}
