/*
 * Formats dates for display in the pattern stored under DateTimeFormat in the "Vaymaks"
 * preferences, or "dd/MM/yyyy HH:mm" when none is stored. It also compares two moments by calendar
 * day.
 */
package daltara.max.appollution.utils;

import android.content.Context;

import daltara.max.apiadapter.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app shows them, in the date-time format chosen in the settings.
 */
public class DateUtil extends DateUtils {
    public static final String FormatTypeDateTime = "dd/MM/yyyy HH:mm";

    public static String dateToString(Date date, Context context) {
        return dateToString(date, context.getSharedPreferences("Vaymaks", 0).getString("DateTimeFormat", FormatTypeDateTime));
    }

    /**
     * Format type 1 is the date alone, without the time of day.
     */
    public static String dateToString(Date date, Context context, int formatType) {
        String format = context.getSharedPreferences("Vaymaks", 0).getString("DateTimeFormat", FormatTypeDateTime);
        // Type 1 keeps the text before the first space: "dd/MM/yyyy HH:mm" becomes "dd/MM/yyyy". A
        // pattern with no space is used whole.
        return dateToString(date, formatType == 1 ? format.split(" ")[0] : format);
    }

    public static String calendarToString(Calendar calendar, String pattern) {
        return dateToString(calendar.getTime(), pattern);
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // Equal year and day of year means the same calendar day, whatever the time of day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Both calendars use the default time zone, so the day boundary is local.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return isSameDay(calendar1, calendar2);
    }
}
