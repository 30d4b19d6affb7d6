/*
 * Builds the main screen and routes navigation through it: onCreate attaches the navigation drawer
 * fragment, and drawer items, most options menu items and the dashboard, favourites and
 * default-station callbacks all go through onNavigationDrawerItemSelected or showScreen. Screens
 * are framework fragments added on top of the map in content_frame, each on the back stack under
 * its own tag. The map itself is added with no back-stack entry, under MapBaseFragment.TAG.
 * Choosing the map pops every screen above it. Back closes the drawer first, then lets the map
 * handle it, then pops the top screen.
 */
package daltara.max.appollution.modules.map;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.managers.SharedPreferencesManager;
import daltara.max.appollution.modules.alerts_forecasts.MessagesFragment;
import daltara.max.appollution.modules.contactUs.ContactUsFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.listStations.FragmentSearchList;
import daltara.max.appollution.modules.listStations.FragmentSearchListMeteo;
import daltara.max.appollution.modules.listStations.ListStationsBaseFragment;
import daltara.max.appollution.modules.login.LoginFragment;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment;
import daltara.max.appollution.modules.navigationDrawer.NavigationDrawerFragment.MenuItemType;
import daltara.max.appollution.modules.policy.PolicyFragment;
import daltara.max.appollution.modules.settings.FragmentSettings;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.modules.stationDashboard.StationDashboardFactory;
import daltara.max.appollution.modules.webView.WebViewFragment;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterGridStations;

/**
 * The main screen: a toolbar, the navigation drawer, and the map in content_frame with every other screen opened
 * above it (from the drawer, the options menu, or the map's callbacks).
 */
public class MapBaseActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        MapBaseFragment.OnInfoWindowMarkerClickListener, MapBaseFragment.OnMarkerMyClickListener,
        FragmentGridStations.OnGridItemStationFavoritClickListener, FragmentSettings.OnSettingsMapTypeSelectInterface,
        AdapterGridStations.OnDefaultStationChangedListener {

    /**
     * Set in onCreate and used by onBackPressed to close an open drawer before anything else.
     */
    public NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // After a recreation the framework restores the drawer fragment, so it is looked up first
        // and a new one is added only when none exists, which avoids two drawers.
        FragmentManager fragmentManager = getFragmentManager();
        mNavigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(R.id.navigation_drawer);
        if (mNavigationDrawerFragment == null) {
            mNavigationDrawerFragment = NavigationDrawerFragment.newInstance(getString(R.string.app_name));
            // commitNow attaches the fragment at once, so it is in place before setUp on the next
            // step uses it.
            fragmentManager.beginTransaction().add(R.id.navigation_drawer, mNavigationDrawerFragment).commitNow();
        }
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * The map of the configured flavour: the meteorological flavours' map, or the stations map.
     */
    protected MapBaseFragment createMapFragment() {
        // Each call builds a new map fragment; callers add it only when getMapFragment finds none.
        return isMeteoFlavor() ? MapGoogleMeteoFragment.newInstance() : MapGoogleFragment.newInstance();
    }

    /**
     * The meteorological flavours have their own map, station list and dashboards.
     */
    protected static boolean isMeteoFlavor() {
        // The flavour name is matched exactly and case-sensitively; any other flavour gets the
        // stations map.
        switch (EnviApi.getFlavor()) {
            case "HoChiMinh":
            case "IsraelMeteo":
            case "Bangkok":
            case "IsraelFloods":
                return true;
            default:
                return false;
        }
    }

    /**
     * Null when no fragment with the map tag has been added yet, or while its add is still
     * pending.
     */
    protected MapBaseFragment getMapFragment() {
        return (MapBaseFragment) getFragmentManager().findFragmentByTag(MapBaseFragment.TAG);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getFragmentManager();
        switch (position) {
            case MenuItemType.map:
                // A null name with INCLUSIVE pops every back-stack entry, so every screen above
                // the map closes.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (getMapFragment() == null) {
                    // Added without addToBackStack, so back never removes the map; the commit runs
                    // later, not at once.
                    fragmentManager.beginTransaction().add(R.id.content_frame, createMapFragment(), MapBaseFragment.TAG).commit();
                }
                break;
            case MenuItemType.my_stations:
                showScreen(FragmentGridStations.newInstance(), FragmentGridStations.TAG);
                break;
            case MenuItemType.settings:
                showScreen(FragmentSettings.newInstance(), FragmentSettings.TAG);
                break;
            case MenuItemType.about:
                // When there is no web view, the item does nothing.
                if (WebViewFragment.isHaveWebView()) {
                    showScreen(WebViewFragment.newInstance(), WebViewFragment.Companion.getTAG());
                }
                break;
            case MenuItemType.list:
                // Both kinds of list share one tag, so opening either one also closes a list of
                // the other kind that is already open.
                showScreen(isMeteoFlavor() ? FragmentSearchListMeteo.newInstance() : FragmentSearchList.newInstance(), ListStationsBaseFragment.TAG);
                break;
            case MenuItemType.reports:
                showScreen(FragmentGridReports.newInstance(), FragmentGridReports.TAG);
                break;
            case MenuItemType.logIn:
                showScreen(LoginFragment.Companion.newInstance(), LoginFragment.Companion.getTAG());
                break;
            case MenuItemType.shareApp:
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                // The chooser lets the user pick which app shares the text.
                startActivity(Intent.createChooser(share, getString(R.string.menu_shareApp)));
                break;
            case MenuItemType.Messages:
                showScreen(MessagesFragment.Companion.newInstance(), MessagesFragment.TAGg);
                break;
            case MenuItemType.Policy:
                PolicyFragment.showPolicyFragmentDialog(fragmentManager, true);
                break;
            case MenuItemType.UserGuide:
                // The flag is set before the map opens, so the map sees it.
                SharedPreferencesManager.Companion.getInstance().setShowUserGuide(true);
                onNavigationDrawerItemSelected(MenuItemType.map);
                // The map's add commit is asynchronous; running pending transactions here makes
                // getMapFragment find the map on the next line instead of returning null.
                fragmentManager.executePendingTransactions();
                getMapFragment().showUserGuide();
                break;
            case MenuItemType.ContactUs:
                ContactUsFragment.Companion.showFragment(fragmentManager, true);
                break;
            default:
                // Positions with no case here only log.
                LogUtil.i("no screen for drawer item " + position);
        }
    }

    /**
     * Opens a screen above the map; back returns to what was shown before.
     */
    protected void showScreen(Fragment fragment, String tag) {
        // Popping the same tag inclusively first removes an earlier copy of this screen and
        // everything above it. For example, with map, list, reports open, opening list again pops
        // list and reports and adds a new list, so back goes straight to the map. The pop and the
        // add run in the order they were queued.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // add, not replace, keeps the map alive under the screen.
        fragmentManager.beginTransaction()
                .add(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public void OnInfoWindowMarkerClick(Station station) {
        // The dashboard type depends on the build flavour, the station and the pollutant mode the
        // map is drawing.
        showScreen(StationDashboardFactory.getStationDashboard(EnviApi.getFlavor(), station, MapBaseFragment.pollutantModeDrawMap),
                StationDashboardBaseFragment.TAG);
    }

    @Override
    public void OnMarkerMyClick() {
        // Makes the framework rebuild the options menu through onCreateOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override
    public void OnGridItemStationFavoritClick(Station station) {
        // A favourite station opens the same dashboard as a map marker's info window.
        OnInfoWindowMarkerClick(station);
    }

    @Override
    public void OnSettingsMapTypeSelect(int mapType) {
        // the admin screen replaces the map (LoginFragment); the map reads the type from the settings when it comes back
        if (getMapFragment() != null) {
            getMapFragment().setMapType(mapType);
        }
    }

    @Override
    public void OnDefaultStationChanged() {
        // showScreen pops the open stations grid and adds a new one, so the grid is rebuilt.
        onNavigationDrawerItemSelected(MenuItemType.my_stations);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_MyStations) {
            onNavigationDrawerItemSelected(MenuItemType.my_stations);
        } else if (id == R.id.menu_List) {
            onNavigationDrawerItemSelected(MenuItemType.list);
        } else if (id == R.id.menu_Reports) {
            onNavigationDrawerItemSelected(MenuItemType.reports);
        } else if (id == R.id.menu_Map && getFragmentManager().getBackStackEntryCount() > 0) {
            onNavigationDrawerItemSelected(MenuItemType.map);
        } else if (id == R.id.menu_StationFav && getFragmentManager().getBackStackEntryCount() > 0) {
            // the screen above the map (a dashboard) favourites its station; the map under it would take the item first
            return getFragmentManager().findFragmentById(R.id.content_frame).onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // The item was handled by one of the routes above.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
            return;
        }
        MapBaseFragment mapFragment = getMapFragment();
        // The map gets back only when no screen is above it, and a true result means the map used
        // it.
        if (getFragmentManager().getBackStackEntryCount() == 0 && mapFragment != null && mapFragment.onBackPressed()) {
            return;
        }
        // the screens above the map are framework fragments: back closes the top one
        if (!getFragmentManager().isStateSaved() && getFragmentManager().popBackStackImmediate()) {
            return;
        }
        // Reached when nothing else handled back.
        super.onBackPressed();
    }
}
