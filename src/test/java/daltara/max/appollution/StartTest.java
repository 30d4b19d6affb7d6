package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.splashScreen.SplashScreenActivity;
import daltara.max.appollution.modules.webView.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start, the main screen with its drawer, and the stations map. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheMainScreenOnceWithTheServersRegionsCached() {
        app().getFileStreamPath("regions.json").delete();
        startApp();
        assertEquals(3, EnvistaDataManager.getInstance().getRegions().getRegions().size());
        assertTrue(app().getFileStreamPath("regions.json").length() > 0);

        // the next start reads the cache and then the server: still one main screen
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MapGoogleActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "RemoteEnvistaDataStore".equals(EnvistaDataManager.getInstance().getRegions().source));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void deniedLocationIsAskedForAgain() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        Object firstRequest = shadowOf(splash).getLastRequestedPermission();

        splash.onRequestPermissionsResult(33, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != firstRequest);
        assertNotSame(firstRequest, shadowOf(splash).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theSplashGoesOnAfterATurnWhileLoadingAndAfterAFailedLoad() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashScreenActivity> turned = Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume();
        Bundle state = new Bundle();
        turned.saveInstanceState(state).pause().stop().destroy();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        Robolectric.buildActivity(SplashScreenActivity.class).setup(state);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MapGoogleActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // regions that can't be had: a retry, once the server answers, opens the main screen
        app().getFileStreamPath("regions.json").delete();
        String endpoint = EnviApi.getApiEndpoint();
        EnviApi.setApiEndpoint("http://127.0.0.1:1/");
        SplashScreenActivity failed = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> failed.findViewById(R.id.snackbar_action) != null);
        EnviApi.setApiEndpoint(endpoint);
        failed.findViewById(R.id.snackbar_action).performClick();
        assertTrue(failed.isFinishing());
        Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(MapGoogleActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTitlesBounceEndsWithTheSplash() {
        ShadowChoreographer.setPaused(true); // frames only as the clock is moved on
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        View title = splash.get().findViewById(R.id.tvAppName);
        splash.get().startTextAnimation();
        float highest = 0;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(97));
            highest = Math.min(highest, title.getTranslationY());
        }
        assertTrue(highest < 0);

        splash.pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(97));
            assertEquals(0, title.getTranslationY(), 0);
        }
    }

    @Test
    public void drawerShowsTheRowsTheConfigEnablesAndOpensShareAndAbout() {
        MapGoogleActivity main = startApp();
        ListView rows = main.findViewById(R.id.lvDrawerMenu);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (row.getLayoutParams() == null || row.getLayoutParams().height != 1) {
                shown.add(((TextView) row.findViewById(R.id.drawer_itemName)).getText().toString());
            }
        }
        assertEquals(List.of(main.getString(R.string.menu_settings), main.getString(R.string.menu_about), main.getString(R.string.menu_reports),
                main.getString(R.string.menu_shareApp), main.getString(R.string.menu_contact_us)), shown);
        // the map's row, collapsed, recycled for the About row gets its size back
        View collapsed = rows.getAdapter().getView(0, null, rows);
        assertNotEquals(1, rows.getAdapter().getView(4, collapsed, rows).getLayoutParams().height);

        rows.performItemClick(rows.getAdapter().getView(8, null, rows), 8, 8);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 4);
        waitFor(() -> main.getFragmentManager().findFragmentByTag(WebViewFragment.Companion.getTAG()) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapDrawsEachActiveStationInTheColourOfItsIndex() {
        MapGoogleActivity main = startApp();
        Map<String, Integer> colours = new HashMap<>();
        for (StationMarker marker : stationMarkers(main)) {
            colours.put(marker.getId(), discColour(marker.getIcon()));
        }
        // worst indexes from the seed's bands: 201 PM10 82 → 8 High, 101 NO2 290 → 5 Moderate, 102 O3 62 → 2 Low
        assertEquals(Color.parseColor("#ff0000") & 0xf0f0f0f0, (int) colours.get("201"));
        assertEquals(Color.parseColor("#ffc000") & 0xf0f0f0f0, (int) colours.get("101"));
        assertEquals(Color.parseColor("#00b050") & 0xf0f0f0f0, (int) colours.get("102"));
        assertEquals(ACTIVE_STATIONS, colours.size());
        View legend = main.findViewById(R.id.llayoutLegend);
        legend.performClick(); // a tap on the legend hides it, the Legend button brings it back and hides it
        main.findViewById(R.id.btLegendToggle).performClick();
        assertEquals(View.VISIBLE, legend.getVisibility());
        main.findViewById(R.id.btLegendToggle).performClick();
        assertEquals(View.GONE, legend.getVisibility());
    }

    /** The colour most of an icon's opaque pixels have, to 4 bits a channel (the icons' depth). */
    static int discColour(Bitmap icon) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                int pixel = icon.getPixel(x, y);
                if (Color.alpha(pixel) == 255) counts.merge(pixel & 0xf0f0f0f0, 1, Integer::sum);
            }
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
    }
}
