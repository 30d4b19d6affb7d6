package daltara.max.apiadapter.utils;

import androidx.annotation.Nullable;

import daltara.max.apiadapter.EnviApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String dateToString(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Whether the date is no older than the configured old-station range (EnviApi).
     */
    public static boolean isInRangeByMinutes(Date date) {
        return isInRangeByMinutes(date, null);
    }

    /**
     * Whether the date lies within the given number of minutes before now; null minutes means the configured
     * old-station range. A null date is never in range.
     */
    public static Boolean isInRangeByMinutes(Date date, @Nullable Integer minutes) {
        if (date == null) return false;
        int range = minutes != null ? minutes : EnviApi.getOldStationRangeMinutes();
        return System.currentTimeMillis() - date.getTime() <= TimeUnit.MINUTES.toMillis(range);
    }

    /**
     * The number of the calendar's local day counted from 1970-01-01.
     */
    public static int getDaysFromEpoch(Calendar calendar) {
        long localMillis = calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        return (int) Math.floorDiv(localMillis, TimeUnit.DAYS.toMillis(1));
    }
}
