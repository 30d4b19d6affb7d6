package daltara.max.apiadapter.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A date as the path segment of the daily and monthly endpoints: "yyyy/MM/dd" in the default time zone.
 */
public class DateParts {
    private final Date date;

    public DateParts(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }
}
