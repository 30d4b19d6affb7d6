/*
 * Drives the map screen under Robolectric and checks what it draws and what it opens. It covers
 * markers recoloured for the picked pollutant, wind arrows switched from the toolbar, and the info
 * window together with the station dashboard it opens. It also covers a favourite saved from a
 * long press, and the start camera and map type. Most tests begin with startApp, act through the
 * private helpers below and read results back from markers, views and fragments found by tag. The
 * helpers turn LatLng points into screen touches through the map's projection, so the map
 * fragment's mMap must be set before they run.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleFragment;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** What the map shows, wind, the info window, favourites from the map, and the map settings. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {
    /**
     * The station whose info window is titled Tonbridge is tapped at this point; zoomTo is called
     * first so that its marker is drawn on its own rather than inside a cluster.
     */
    private static final LatLng TONBRIDGE = new LatLng(51.1955, 0.2748);

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickingAPollutantRedrawsTheStationsThatHaveItInItsColours() {
        MapGoogleActivity main = startApp();
        // names as the server's pollutants info gives them; 102 and 202 have no PM10
        pick(main, R.id.btIndex, "Particles");
        // Each entry maps a marker id to "zIndex colourHex", as shownValuesAndColours builds it,
        // so "3.0 f000b050" is z-index 3.0 followed by the disc colour in hex; the stations
        // without the pollutant have no entry because stationMarkers does not return them.
        assertEquals(Map.of("101", "3.0 f000b050", "201", "8.0 f0f00000", "301", "2.0 f000b050"), shownValuesAndColours(main));

        // the seed's latest O3: 102 62 and 202 71 Low, 301 104 Moderate; 101 and 201 have no O3
        pick(main, R.id.btMezahmim, "Ozone");
        assertEquals(Map.of("102", "62.0 f000b050", "202", "71.0 f000b050", "301", "104.0 f0f0c000"), shownValuesAndColours(main));
        // After a pick, the mode button shows the chosen pollutant's name.
        assertEquals("Ozone", ((TextView) main.findViewById(R.id.btMezahmim)).getText().toString());
        // the draw state that the screens opened from the map are given
        assertEquals(2, MapBaseFragment.pollutantModeDrawMap.getPollutantId());

        // the info window shows the pollutants' values with units
        ViewGroup mapView = zoomTo(main, TONBRIDGE);
        // The tap lands on the marker's projected screen point; the info window it opens is then
        // read as the MapView's last child.
        tap(main, TONBRIDGE);
        ViewGroup rows = mapView.getChildAt(mapView.getChildCount() - 1).findViewById(R.id.tableLayout1);
        // Row 0 of the table is a header, so row 1 is the first pollutant; rowText joins its
        // visible cells with single spaces.
        assertEquals("Ozone 62 [µg/m³]", rowText((TableRow) rows.getChildAt(1)));
    }

    @Test
    public void aTurnedScreensNewMapShowsTheStations() {
        // Fine location is granted before any activity is built, so every later step of this test
        // runs with it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The intent is only peeked here, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<MapGoogleActivity> controller =
                Robolectric.buildActivity(MapGoogleActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        waitFor(() -> stationMarkers(controller.get()).size() == ACTIVE_STATIONS);

        // recreate destroys this instance and builds a new one from its saved state, as a screen
        // rotation does.
        controller.recreate();
        MapGoogleActivity turned = controller.get();
        GoogleMap[] shown = new GoogleMap[1];
        ((MapView) turned.findViewById(R.id.map)).getMapAsync(map -> shown[0] = map);
        // getMapAsync hands back the GoogleMap of the new MapView; the fragment's mMap must be
        // that same object, not the one it held before recreation.
        waitFor(() -> shown[0] != null && ((MapGoogleFragment) mapFragment(turned)).mMap == shown[0]);
        waitFor(() -> stationMarkers(turned).size() == ACTIVE_STATIONS);
    }

    @Test
    public void windMenuTogglesTheArrowsOfTheStationsWithWindDirection() {
        MapGoogleActivity main = startApp();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The Reports item must be visible in the same toolbar menu whose Wind item is toggled
        // below.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_Reports).isVisible());

        // arrowStations tells stations apart by icon width only, so this set holds the stations
        // drawn with an arrow.
        assertEquals(Set.of("102", "202"), arrowStations(main)); // wind is on at the start
        // Each call on menu_Wind flips the arrows, so two calls bring the map back to its starting
        // state.
        toolbar.getMenu().performIdentifierAction(R.id.menu_Wind, 0);
        assertEquals(Set.of(), arrowStations(main));
        toolbar.getMenu().performIdentifierAction(R.id.menu_Wind, 0);
        assertEquals(Set.of("102", "202"), arrowStations(main));
    }

    @Test
    public void markerClickShowsTheStationsInfoWindowWhoseClickOpensTheStation() {
        MapGoogleActivity main = startApp();
        ViewGroup mapView = zoomTo(main, TONBRIDGE);
        tap(main, TONBRIDGE);

        View window = mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals("Tonbridge", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // tvInd shows 2, which is the highest of the three row indices listed below.
        assertEquals("2", ((TextView) window.findViewById(R.id.tvInd)).getText().toString());
        // index rows under a header: O3 62 → 2, NO2 31 → 1, PM2.5 8 → 1
        ViewGroup rows = window.findViewById(R.id.tableLayout1);
        // One header row plus three pollutant rows.
        assertEquals(4, rows.getChildCount());
        assertEquals("Ozone 2", rowText((TableRow) rows.getChildAt(1)));

        // dashboardName stays null until the dashboard fragment has a view and a non-empty name,
        // so the wait covers both.
        window.performClick();
        waitFor(() -> dashboardName(main) != null);
        assertEquals("Tonbridge", dashboardName(main));
    }

    @Test
    public void favouriteFromTheMap() {
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        paris.setTime(System.currentTimeMillis());
        // The fix reaches the shadow LocationManager before startApp, so the current-location
        // lookup later in this test sees Paris.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(paris);
        MapGoogleActivity main = startApp();

        // a long press in Kent leaves a plus marker; its tap asks for a name and stores the point
        LatLng point = new LatLng(51.25, 0.35);
        zoomTo(main, point);
        longPress(main, point);
        // The long-press marker is found among the cluster manager's markers by its snippet
        // "-9999.0".
        waitFor(() -> clusterManager(main).getMarkerCollection().getMarkers().stream().anyMatch(m -> "-9999.0".equals(m.getSnippet())));
        tap(main, point);
        DialogFragment dialog = addFavouriteDialog(main);
        ((TextView) dialog.getDialog().findViewById(R.id.etLocationName)).setText("Home");
        dialog.getDialog().findViewById(R.id.btnAddFavLocation).performClick();
        // Saving moves to the favourites grid; the database is read only after that fragment
        // exists.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(FragmentGridStations.TAG) != null);
        StationFavDbAdapter favourites = new StationFavDbAdapter(app()).open();
        List<Station> stored = favourites.getAllStationFavs();
        // The adapter is closed before any assert runs, so a failing assert does not leave it
        // open.
        favourites.close();
        assertEquals(1, stored.size());
        assertEquals("Home", stored.get(0).getName());
        // The coordinates are compared to within 0.001 degrees.
        assertEquals(point.latitude, stored.get(0).getLocation().getLatitude(), 0.001);
        assertEquals(point.longitude, stored.get(0).getLocation().getLongitude(), 0.001);

        // the FAB's current location (Paris) is out of range
        main.onBackPressed();
        main.findViewById(R.id.fabCurrentLocation).performClick();
        dialog = addFavouriteDialog(main);
        // For a location out of range, the dialog puts the out-of-range message into the name
        // field instead of a name.
        assertEquals(main.getString(R.string.location_not_in_range),
                ((TextView) dialog.getDialog().findViewById(R.id.etLocationName)).getText().toString());
    }

    @Test
    public void startCameraFollowsLocStartAndTheHostSetsTheMapType() {
        // commit writes synchronously, so these keys in the "Vaymaks" file are stored before
        // startApp reads them; the file name and keys must match the ones the app reads.
        app().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit().putInt("LocStart", 52)
                .putFloat("MAP_CENTER_LAT", 51.34f).putFloat("MAP_CENTER_LON", 0.73f).putFloat("MAP_ZOOM_LEVEL", 11f).commit();
        MapGoogleActivity main = startApp();
        GoogleMap map = ((MapGoogleFragment) mapFragment(main)).mMap;
        // The centre and zoom are stored as floats, hence the tolerances on the camera values.
        assertEquals(11f, map.getCameraPosition().zoom, 0.01);
        assertEquals(51.34, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(0.73, map.getCameraPosition().target.longitude, 0.001);

        // The host's callback is called directly; 4 is GoogleMap.MAP_TYPE_HYBRID.
        main.OnSettingsMapTypeSelect(4); // hybrid, as the settings list offers it
        assertEquals(4, map.getMapType());
    }


    // ---- the user's hands

    private static void pick(MapGoogleActivity main, int modeButton, String name) {
        // Clicking the mode button opens a popup; its content view is read as the ListView of
        // Madad items.
        main.findViewById(modeButton).performClick();
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Madad) list.getAdapter().getItem(i)).getMadadName().equals(name)) {
                // The row view comes from getView so that the click goes through the list's item
                // listener exactly as a tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when no item carries the name, which fails the calling test.
        throw new AssertionError(name + " not offered");
    }

    /** Zooms the map in past clustering, and waits for the markers to be drawn. */
    private static ViewGroup zoomTo(MapGoogleActivity main, LatLng target) {
        ((MapGoogleFragment) mapFragment(main)).mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 11));
        // At zoom 11, every station marker must sit in the cluster manager's marker collection,
        // unclustered, before any tap is aimed at it.
        waitFor(() -> clusterManager(main).getMarkerCollection().getMarkers().size() == stationMarkers(main).size());
        return main.findViewById(R.id.map);
    }

    private static void tap(MapGoogleActivity main, LatLng where) {
        // A hold of 0 ms gives a plain tap.
        touch(main, where, 0);
    }

    private static void longPress(MapGoogleActivity main, LatLng where) {
        // 1000 ms is longer than Android's long-press timeout, so the map reports a long press.
        touch(main, where, 1000);
    }

    private static void touch(MapGoogleActivity main, LatLng where, long holdMillis) {
        View mapView = main.findViewById(R.id.map);
        // The point is converted with the current camera, so callers zoom first; otherwise the
        // point may fall off screen.
        Point point = ((MapGoogleFragment) mapFragment(main)).mMap.getProjection().toScreenLocation(where);
        // DOWN and UP share this down time, so the two events form one gesture.
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // Idling the main looper for the hold lets the long-press callback that was posted at DOWN
        // fire before UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    private static Set<String> arrowStations(MapGoogleActivity main) {
        List<StationMarker> markers = stationMarkers(main);
        // Station 101 has no wind arrow in these tests, so its icon width serves as the width of a
        // plain disc.
        int circle = markers.stream().filter(m -> m.getId().equals("101")).findFirst().get().getIcon().getWidth();
        // Any marker wider than that disc is counted as carrying an arrow.
        return markers.stream().filter(m -> m.getIcon().getWidth() > circle).map(StationMarker::getId).collect(Collectors.toSet());
    }

    private static String rowText(TableRow row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only visible cells are read, each one trimmed, and each is prefixed with one space.
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) text.append(' ').append(((TextView) row.getChildAt(i)).getText().toString().trim());
        }
        // substring(1) drops the leading space, for example cells "Ozone" and "2" give "Ozone 2";
        // a row with no visible cell would throw here.
        return text.substring(1);
    }

    private static Map<String, String> shownValuesAndColours(MapGoogleActivity main) {
        Map<String, String> shown = new TreeMap<>();
        for (StationMarker marker : stationMarkers(main)) {
            // The z-index and the icon's disc colour are joined into one string per marker; the
            // TreeMap keeps the map's string form ordered by id.
            shown.put(marker.getId(), marker.getZIndex() + " " + Integer.toHexString(StartTest.discColour(marker.getIcon())));
        }
        return shown;
    }

    private static String dashboardName(MapGoogleActivity main) {
        Fragment dashboard = main.getFragmentManager().findFragmentByTag(StationDashboardBaseFragment.TAG);
        // Null covers both a dashboard that is not yet added and one whose view is not yet
        // created.
        if (dashboard == null || dashboard.getView() == null) return null;
        CharSequence name = ((TextView) dashboard.getView().findViewById(R.id.tvTahanaName)).getText();
        // An empty name also counts as not ready, so callers can wait on null.
        return name.length() == 0 ? null : name.toString();
    }

    private static DialogFragment addFavouriteDialog(MapGoogleActivity main) {
        // The dialog fragment is added through a transaction, so it is looked up by tag only after
        // it appears.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG) != null);
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
    }
}
