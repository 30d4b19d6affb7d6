// Stand-in for MPAndroidChart's BubbleDataSet: a data set drawn as bubbles.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighlightCircleWidth(float width) {
    }
}
