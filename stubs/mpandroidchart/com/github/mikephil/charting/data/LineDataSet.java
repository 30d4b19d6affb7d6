// Stand-in for MPAndroidChart's LineDataSet: a data set drawn as a line.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Every styling setter in this stub ignores its argument, while MPAndroidChart's LineDataSet
     * stores each setting for drawing.
     */
    public void setCircleColor(int color) {
    }

    public void setCircleColors(List<Integer> colors) {
    }

    public void setCircleRadius(float radius) {
    }

    @Deprecated
    public void setCircleSize(float size) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setLineWidth(float width) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setFillColor(int color) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillDrawable(Drawable drawable) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setHighLightColor(int color) {
    }

    public void setHighlightLineWidth(float width) {
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }
}
