package daltara.max.appollution.utils;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;

import java.util.ArrayList;

public class ConstAppollution {

    /**
     * The marker of no value, as the server sends it.
     */
    public static final Float InvalidValue = -9999f;

    /**
     * The flavours that the code tells apart.
     */
    public enum ProductFlavors {
        Kent, IsraelFloods
    }

    /**
     * The flavour of this build.
     */
    public static final ProductFlavors ProductFlavors = ConstAppollution.ProductFlavors.valueOf(BuildConfig.FLAVOR);

    /**
     * The reports of the reports screen, in the order of its grid: a report's id is its position.
     */
    public enum Reports {
        reports_monitoring_data_1h(R.string.reports_hourly_data),
        reports_aqi_avg_1h(R.string.reports_aqi_avg_1h),
        reports_ozone_avg_8h(R.string.reports_ozone_avg_8h),
        reports_pm25_avg_24h(R.string.reports_pm25_avg_24h),
        reports_aqi_highest(R.string.reports_aqi_highest),
        reports_pm25_highest(R.string.reports_pm25_highest),
        reports_ozone_highest(R.string.reports_ozone_highest);

        private final int nameResId;

        Reports(int nameResId) {
            this.nameResId = nameResId;
        }

        public int reportId() {
            return ordinal();
        }

        /**
         * Each report as a grid tile: its id, its title, and its icon's drawable id as the description.
         */
        public static ArrayList<Madad> getAllReports() {
            ArrayList<Madad> reports = new ArrayList<>();
            for (Reports report : values()) {
                reports.add(new Madad(report.reportId(), ApplicationMy.getAppContext().getString(report.nameResId),
                        String.valueOf(R.drawable.menu_reports_selector)));
            }
            return reports;
        }
    }

    /**
     * The topics the admin can send a notification to; the server pushes it to the topic's subscribers.
     */
    public enum NotificationTopicFCM {
        Advisory(daltara.max.apiadapter.models.Advisory.AdvisoryItem.CODE_TYPE_Advisory, R.string.topic_advisory),
        SpecialNote(daltara.max.apiadapter.models.Advisory.AdvisoryItem.CODE_TYPE_SpecialNote, R.string.topic_special_note),
        News(daltara.max.apiadapter.models.Advisory.AdvisoryItem.CODE_TYPE_News, R.string.topic_news),
        MaxT(daltara.max.apiadapter.models.Advisory.AdvisoryItem.CODE_TYPE_News, R.string.topic_max_t);

        private final int advisoryCode;
        private final int friendlyNameResId;

        NotificationTopicFCM(int advisoryCode, int friendlyNameResId) {
            this.advisoryCode = advisoryCode;
            this.friendlyNameResId = friendlyNameResId;
        }

        public int getAdvisoryCode() {
            return advisoryCode;
        }

        public String toTopicNameServer() {
            return "/topics/" + name();
        }

        public String toTopicNameFriendly(Resources resources) {
            return resources.getString(friendlyNameResId);
        }

        /**
         * The topic whose friendly name that is; the first topic when none has it.
         */
        public static NotificationTopicFCM findNotificationTopicFCMByTopicFriendName(@Nullable String friendlyName) {
            for (NotificationTopicFCM topic : values()) {
                if (topic.toTopicNameFriendly(ApplicationMy.getAppContext().getResources()).equals(friendlyName)) {
                    return topic;
                }
            }
            return values()[0];
        }
    }
}
