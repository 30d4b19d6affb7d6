// Stand-in for MPAndroidChart's Legend: takes the layout settings and the custom entries the app
// sets; nothing is drawn, so nothing is kept.
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {

    /**
     * Only CIRCLE here; MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT, SQUARE and
     * LINE.
     */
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

    public void setCustom(List<LegendEntry> entries) {
    }

    public void setFormSize(float size) {
    }

    public void setForm(LegendForm form) {
    }

    @Deprecated
    public void setPosition(LegendPosition position) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setDirection(LegendDirection direction) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
