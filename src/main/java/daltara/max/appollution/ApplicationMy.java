package daltara.max.appollution;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.security.AuthHeader;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The app: sets up the API adapter (endpoint and credentials from the settings, the flavour of this build), the
 * time zone in which data is shown, and the analytics tracker.
 */
public class ApplicationMy extends Application {
    private static Context context;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        setDefaultAppTimeZone();
        EnviApi.init(getString(R.string.api_endpoint),
                new AuthHeader(getString(R.string.api_user), getString(R.string.api_password)),
                getString(R.string.api_data_source),
                BuildConfig.FLAVOR,
                getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                getResources().getInteger(R.integer.DataTimeBase),
                getResources().getInteger(R.integer.OldStationRangeMinutes),
                -1);
        EnvistaDataManager.getInstance().setContext(context);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics_global_tracker);
        }
        return tracker;
    }

    /**
     * Data is shown in the stations' time zone. Values are stamped at the start of their period; shown as time
     * ending (the settings' default), each is stamped an hour later, so the zone is moved an hour ahead, keeping
     * its daylight saving.
     */
    public void setDefaultAppTimeZone() {
        TimeZone timeZone = TimeZone.getTimeZone(getString(R.string.time_zone));
        if (getSharedPreferences("Vaymaks", 0).getBoolean("DataTimeRepresentation_isTimeEnding", true)) {
            timeZone.setRawOffset(timeZone.getRawOffset() + (int) TimeUnit.HOURS.toMillis(1));
        }
        TimeZone.setDefault(timeZone);
    }
}
