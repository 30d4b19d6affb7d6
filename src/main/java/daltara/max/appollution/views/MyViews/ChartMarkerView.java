/*
 * Fills the chart's marker for the selected entry before the chart draws it. The entry's x value
 * is turned into date text through an optional date formatter, and the date line is hidden when no
 * formatter is set. The y value is always shown with two decimals.
 */
package daltara.max.appollution.views.MyViews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import daltara.max.appollution.R;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.utils.chart.XAxisDatesValueFormatter;

/**
 * The marker shown at a selected chart value: the value's date (the x axis label of its entry,
 * when a date formatter is set) and the value itself.
 */
public class ChartMarkerView extends MarkerView {

    private final TextView tvMarkerDate;
    private final TextView tvMarkerValue;
    /**
     * Uses two decimals with a US locale, so 7.5 shows as "7.50" with a dot on every device.
     */
    private final NumberValueFormatter valueFormatter = new NumberValueFormatter(2);
    private XAxisDatesValueFormatter xAxisDatesValueFormatter;

    public ChartMarkerView(Context context) {
        super(context, R.layout.chart_marker_view);
        tvMarkerDate = findViewById(R.id.tvMarkerDate);
        tvMarkerValue = findViewById(R.id.tvMarkerValue);
    }

    public void setXAxisDatesValueFormatter(XAxisDatesValueFormatter xAxisDatesValueFormatter) {
        this.xAxisDatesValueFormatter = xAxisDatesValueFormatter;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The formatter can be set or replaced at any time, so each refresh checks it again and
        // shows or hides the date line to match.
        if (xAxisDatesValueFormatter != null) {
            tvMarkerDate.setText(xAxisDatesValueFormatter.getFormattedValue(e.getX(), null));
            tvMarkerDate.setVisibility(VISIBLE);
        } else {
            tvMarkerDate.setVisibility(GONE);
        }
        tvMarkerValue.setText(valueFormatter.getFormattedValue(e.getY(), e, 0, null));
        // The superclass call comes last because MarkerView's refreshContent measures and lays out
        // the view, so it must see the new texts.
        super.refreshContent(e, highlight);
    }
}
