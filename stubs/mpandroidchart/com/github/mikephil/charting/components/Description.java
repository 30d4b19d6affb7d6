// Stand-in for MPAndroidChart's Description: the text drawn in a corner of the chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public void setText(String text) {
    }
}
