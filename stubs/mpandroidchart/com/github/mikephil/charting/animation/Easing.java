// Stand-in for MPAndroidChart's Easing: only the easing option the app names; the stand-in charts
// do not animate, so the option is accepted and ignored.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuart
    }
}
