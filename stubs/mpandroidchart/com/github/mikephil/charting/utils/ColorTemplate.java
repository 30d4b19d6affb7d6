// Stand-in for MPAndroidChart's ColorTemplate: a holo blue and two colour palettes.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 160), Color.rgb(250, 250, 150), Color.rgb(250, 210, 150),
            Color.rgb(160, 210, 250), Color.rgb(250, 170, 170)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 60), Color.rgb(250, 150, 0), Color.rgb(240, 210, 20),
            Color.rgb(70, 170, 70), Color.rgb(40, 110, 190)
    };

    /** Android's holo_blue_light (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
