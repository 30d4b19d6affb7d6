// Stand-in for MPAndroidChart's BubbleEntry: one bubble at (x, y) with a size.
package com.github.mikephil.charting.data;

public class BubbleEntry extends Entry {

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
    }
}
