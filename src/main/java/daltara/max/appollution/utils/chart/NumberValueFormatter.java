package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Writes a chart value with a fixed number of decimals, e.g. 12.345 with 1 decimal gives "12.3".
 */
public class NumberValueFormatter implements IValueFormatter {

    private final String format;

    public NumberValueFormatter(int decimals) {
        format = "%." + decimals + "f";
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.format(Locale.US, format, value);
    }
}
