package daltara.max.appollution;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.maps.android.clustering.ClusterManager;

import daltara.max.ServerTest;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user does, against the API server stand-in. */
public abstract class AppTest extends ServerTest {
    /** The seed's active stations: 101, 102, 201, 202, 301 (302 is inactive). */
    protected static final int ACTIVE_STATIONS = 5;

    /**
     * Days as the server counts them: values shown at the start of their hour (the settings' "time beginning"); with
     * the default "time ending" the app's day runs an hour ahead of the server's, and the last hour of a day has no
     * data for the app's "today".
     */
    @Before
    public void showTimeBeginning() {
        app().getSharedPreferences("Vaymaks", 0).edit().putBoolean("DataTimeRepresentation_isTimeEnding", false).commit();
        ((ApplicationMy) app()).setDefaultAppTimeZone();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher, with location allowed, to the main screen showing the server's stations. */
    protected static MapGoogleActivity startApp() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        MapGoogleActivity main = Robolectric.buildActivity(MapGoogleActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        waitFor(() -> stationMarkers(main).size() == ACTIVE_STATIONS);
        return main;
    }

    protected static MapBaseFragment mapFragment(Activity activity) {
        return (MapBaseFragment) activity.getFragmentManager().findFragmentByTag(MapBaseFragment.TAG);
    }

    @SuppressWarnings("unchecked")
    protected static ClusterManager<StationMarker> clusterManager(Activity activity) {
        try {
            MapBaseFragment map = mapFragment(activity);
            Field field = map.getClass().getDeclaredField("mClusterManager");
            field.setAccessible(true);
            return (ClusterManager<StationMarker>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The stations the map draws (as markers, or inside clusters). */
    protected static List<StationMarker> stationMarkers(Activity activity) {
        ClusterManager<StationMarker> clusterManager = clusterManager(activity);
        return clusterManager == null ? new ArrayList<>() : new ArrayList<>(clusterManager.getAlgorithm().getItems());
    }

    /** The screen on top of the main screen. */
    protected static Fragment topFragment(Activity main) {
        List<Fragment> fragments = main.getFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A list's rows: each monitor's name and value. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.tvMonitorName) + " " + text(row, R.id.tvMonitorValue));
        }
        return rows;
    }
}
