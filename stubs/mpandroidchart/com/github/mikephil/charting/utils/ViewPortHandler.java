// Stand-in for MPAndroidChart's ViewPortHandler: only a type here (IValueFormatter's last
// parameter); the stand-in charts keep no viewport geometry.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
