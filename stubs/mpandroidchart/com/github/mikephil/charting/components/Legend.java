// Stand-in for MPAndroidChart's Legend: keeps the layout settings and the custom entries the app
// sets; nothing is drawn.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm {
        CIRCLE
    }

    public enum LegendPosition {
        BELOW_CHART_CENTER, ABOVE_CHART_CENTER
    }

    public enum LegendDirection {
        LEFT_TO_RIGHT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    private LegendEntry[] entries = new LegendEntry[0];
    private boolean custom;
    private float formSize = 8f;
    private LegendForm form = LegendForm.CIRCLE;
    private LegendPosition position;
    private boolean drawInside;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;

    /** Replaces the legend's entries with the given ones, in order. */
    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries.toArray(new LegendEntry[0]);
        custom = true;
    }

    public LegendEntry[] getEntries() {
        return entries;
    }

    public boolean isLegendCustom() {
        return custom;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    @Deprecated
    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
