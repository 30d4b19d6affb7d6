package daltara.max.appollution.utils;

import androidx.annotation.Nullable;

public class LanguageUtils {

    /**
     * A time base in minutes as people say it: "10 min", "1 hour", "8 hours", "1 day", "2 days".
     */
    public static String timeBaseFriendlyString(@Nullable Integer minutes) {
        if (minutes == null) return "";
        if (minutes < 60 || minutes % 60 != 0) return minutes + " min";
        if (minutes < 1440 || minutes % 1440 != 0) return minutes / 60 + (minutes == 60 ? " hour" : " hours");
        return minutes / 1440 + (minutes == 1440 ? " day" : " days");
    }
}
