package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.Toolbar;

import com.esri.android.map.GraphicsLayer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import daltara.max.appollution.activities.tests.ArcgisQueryTaskActivity;
import daltara.max.appollution.fragments.tests.ArcgisQueryTaskFragment;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.map.MapGoogleTestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The test screens: the demo map's layers and the ArcGIS feature queries (answered from the stand-in's features.json). */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest extends AppTest {

    @Test
    public void testMapDrawsItsStationsAndEachButtonsLayer() throws Exception {
        MapGoogleActivity main = startApp();
        MapGoogleTestFragment map = MapGoogleTestFragment.newInstance();
        main.getFragmentManager().beginTransaction().replace(R.id.content_frame, map, MapBaseFragment.TAG).commit();
        main.getFragmentManager().executePendingTransactions();
        waitFor(() -> stationIds(main).size() == ACTIVE_STATIONS);
        assertEquals(Set.of("101", "102", "201", "202", "301"), stationIds(main));

        // kml_62: two rivers and a folder of two basins
        main.findViewById(R.id.btDailySummary).performClick();
        waitFor(() -> count(map.mMap, Polygon.class) == 2);
        assertEquals(2, count(map.mMap, Polyline.class));
        // kml_53's ground overlay, with its image
        main.findViewById(R.id.btForecast).performClick();
        waitFor(() -> count(map.mMap, GroundOverlay.class) == 1);
        // the GeoJSON regions, on a cleared map
        main.findViewById(R.id.btMeteo).performClick();
        assertEquals(3, count(map.mMap, Polygon.class));
        assertEquals(3, shapes(map.mMap).size());
    }

    @Test
    public void arcgisActivityDrawsTheCountiesEachQueryFindsAndResetClearsTheAreas() throws Exception {
        ActivityController<ArcgisQueryTaskActivity> controller = Robolectric.buildActivity(ArcgisQueryTaskActivity.class).create().start().resume();
        // the menu's reset works before the map has initialized
        shadowOf(controller.get()).clickMenuItem(R.id.reset);
        ArcgisQueryTaskActivity screen = controller.visible().get();
        waitFor(() -> "6 WisconsinAreas.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, graphics(screen, "areaLayer"));
        assertTrue(screen.getActionBar().isShowing()); // the bar that shows its menu

        shadowOf(screen).clickMenuItem(R.id.avg_household);
        waitFor(() -> "2 results have returned from query.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, graphics(screen, "graphicsLayer"));

        shadowOf(screen).clickMenuItem(R.id.reset);
        assertEquals(0, graphics(screen, "areaLayer"));
        assertEquals(2, graphics(screen, "graphicsLayer"));
    }

    @Test
    public void arcgisScreenAboveTheMapDrawsBothQueriesIntoOneLayer() throws Exception {
        MapGoogleActivity main = startApp();
        ArcgisQueryTaskFragment screen = ArcgisQueryTaskFragment.newInstance();
        main.getFragmentManager().beginTransaction().add(R.id.content_frame, screen, "arcgis").addToBackStack("arcgis").commit();
        waitFor(() -> "6 WisconsinAreas.".equals(ShadowToast.getTextOfLatestToast()));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.avg_household, 0);
        waitFor(() -> "2 results have returned from query.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, graphics(screen, "areaLayer"));
    }

    private static Set<String> stationIds(MapGoogleActivity main) {
        Set<String> ids = new TreeSet<>();
        for (StationMarker marker : stationMarkers(main)) ids.add(marker.getId());
        return ids;
    }

    /** What the map stand-in holds besides markers: polygons, polylines and ground overlays. */
    private static List<?> shapes(GoogleMap map) throws ReflectiveOperationException {
        Field shapes = GoogleMap.class.getDeclaredField("shapes");
        shapes.setAccessible(true);
        return (List<?>) shapes.get(map);
    }

    private static long count(GoogleMap map, Class<?> type) {
        try {
            return shapes(map).stream().filter(type::isInstance).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of graphics in a screen's graphics layer. */
    private static int graphics(Object screen, String layerField) throws ReflectiveOperationException {
        Field layer = screen.getClass().getDeclaredField(layerField);
        layer.setAccessible(true);
        Field graphics = GraphicsLayer.class.getDeclaredField("graphics");
        graphics.setAccessible(true);
        return ((Map<?, ?>) graphics.get(layer.get(screen))).size();
    }
}
