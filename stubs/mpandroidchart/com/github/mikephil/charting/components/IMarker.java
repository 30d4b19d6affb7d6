// Stand-in for MPAndroidChart's IMarker: the view shown for a selected value.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /** Updates the marker's content for the selected entry. */
    void refreshContent(Entry e, Highlight highlight);
}
