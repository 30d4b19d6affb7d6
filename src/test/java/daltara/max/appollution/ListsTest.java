/*
 * Walks through the station list, the meteo flavour's sortable table, My stations, adding a
 * favourite by address, and the reports, under Robolectric, and checks each screen's rows against
 * values worked out from the seeded data. Screens are reached through the options menu, the drawer
 * and clicks, and are found by fragment tag once their views exist. Rows are read by building each
 * adapter view without a recycled view. Favourites are written and read through
 * StationFavDbAdapter. The address service is run by hand, with its geocoder primed to return the
 * addresses a test passes in.
 */
package daltara.max.appollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.fragments.FragmentGridReports;
import daltara.max.appollution.fragments.FragmentReportDataUniversal;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.listStations.ListStationsBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.modules.stationDashboard.StationDashboardBaseFragment;
import daltara.max.appollution.services.FetchAddressIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.IntentServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Station list and table, My stations, favourite by address, reports. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    /** The view of the screen shown under that tag, once it is there. */
    private static View screen(MapGoogleActivity main, String tag) {
        // Polled, because the fragment transaction and view creation happen after the click that
        // asks for them.
        waitFor(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The texts of the text views in a view, depth first. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView's own text comes before its children's. A view that is not a group has no
        // children to walk.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Each row of a list or grid as the texts of the given views, joined by spaces. */
    private static List<String> rows(AbsListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            // Each id must name a TextView in the row, or the lookup or the cast fails.
            for (int id : ids) texts.add(((TextView) row.findViewById(id)).getText().toString());
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void assertDashboardOf(MapGoogleActivity main, String station) {
        View dashboard = screen(main, StationDashboardBaseFragment.TAG);
        // It is enough for the station's name to appear anywhere among the dashboard's texts.
        waitFor(() -> texts(dashboard).contains(station));
    }

    @Test
    public void listShowsTheStationsByNameWithTheirIndexFiltersAndOpensThePick() {
        MapGoogleActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_List);
        View screen = screen(main, ListStationsBaseFragment.TAG);
        ListView list = screen.findViewById(R.id.listView);
        // worst indexes from the seed's bands; Folkestone (inactive) keeps the index of its last readings
        assertEquals(List.of("Canterbury 4", "Chatham Roadside 8", "Folkestone 2", "Maidstone Roadside 5", "Sittingbourne 2", "Tonbridge 2"),
                rows(list, R.id.tvSearchStName, R.id.tvSearchIndNum));
        View chatham = list.getAdapter().getView(1, null, list);
        // Chatham's worst index, 8, gets an opaque red background; the colour is written in ARGB.
        assertEquals(0xffff0000, ((ColorDrawable) chatham.findViewById(R.id.tvSearchIndNum).getBackground()).getColor());

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("ROADside", false);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("Chatham Roadside", "Maidstone Roadside"), rows(list, R.id.tvSearchStName));

        // In the filtered list, position 1 is Maidstone Roadside.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertDashboardOf(main, "Maidstone Roadside");
        // Opening a station replaces the list instead of stacking on top of it, so the list's tag
        // is gone.
        assertNull(main.getFragmentManager().findFragmentByTag(ListStationsBaseFragment.TAG));
    }

    @Test
    public void meteoFlavourListIsATableSortedByItsIndexColumnFilteredAndTapped() {
        MapGoogleActivity main = startApp();
        EnviApi.setFlavor("IsraelMeteo"); // a meteo flavour's List (read when List is chosen)
        shadowOf(main).clickMenuItem(R.id.menu_List);
        View screen = screen(main, ListStationsBaseFragment.TAG);
        ViewGroup table = screen.findViewById(R.id.tableView);
        ViewGroup header = (ViewGroup) table.getChildAt(0);
        ListView rows = (ListView) table.getChildAt(1);
        assertEquals(List.of("Station", "Index"), texts(header));

        // Clicking the Index header sorts by that column, worst first. Inactive Folkestone is not
        // in the table, though it is in the plain list above.
        header.getChildAt(1).performClick();
        // active stations with a recent index, the worst first
        assertEquals(List.of("Chatham Roadside 8", "Maidstone Roadside 5", "Canterbury 4", "Sittingbourne 2", "Tonbridge 2"), tableRows(rows));

        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("to", false);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(List.of("Maidstone Roadside 5", "Tonbridge 2"), tableRows(rows));

        // In the filtered table, position 1 is Tonbridge.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertDashboardOf(main, "Tonbridge");
    }

    private static List<String> tableRows(ListView rows) {
        List<String> texts = new ArrayList<>();
        // Each row becomes all its texts in depth-first order joined by spaces, such as "Chatham
        // Roadside 8".
        for (int i = 0; i < rows.getAdapter().getCount(); i++) texts.add(String.join(" ", texts(rows.getAdapter().getView(i, null, rows))));
        return texts;
    }

    private static List<String> favouriteNames() {
        // Opens its own connection and closes it after reading, so the test sees the database as
        // it stands.
        StationFavDbAdapter favourites = new StationFavDbAdapter(app()).open();
        List<String> names = new ArrayList<>();
        for (Station station : favourites.getAllStationFavs()) names.add(station.getStationId() + " " + station.getName());
        favourites.close();
        return names;
    }

    private static GridView myStations(MapGoogleActivity main) {
        GridView grid = screen(main, FragmentGridStations.TAG).findViewById(R.id.grStations);
        // Waits until every item has a child view, because later steps use getChildAt.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void myStationsShowTheFavouritesWithTheirIndexKeepTheDefaultDeleteOnLongPressAndOpen() {
        StationFavDbAdapter favourites = new StationFavDbAdapter(app()).open();
        // The favourites are written before startApp, so My stations lists both on its first
        // showing.
        favourites.createStationFav(201, "Chatham Roadside", new Location(51.3741, 0.5482));
        // a place by Folkestone (inactive): the nearest good station is Canterbury
        favourites.createStationFav(-9999, "Home", new Location(51.09, 1.17));
        favourites.close();
        MapGoogleActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_MyStations);
        GridView grid = myStations(main);
        // Home shows Canterbury's index 4 and station id 301.
        assertEquals(List.of("Chatham Roadside 8 201", "Home 4 301"), rows(grid, R.id.tvGrStName, R.id.tvGrInd, R.id.tvGrStatId));

        Fragment before = main.getFragmentManager().findFragmentByTag(FragmentGridStations.TAG);
        // Makes Home the default. The stored value 1 matches Home's position in the grid.
        grid.getChildAt(1).findViewById(R.id.tvGrDefaultStatFav).performClick();
        assertEquals(1, main.getSharedPreferences("Vaymaks", 0).getInt("DefaultStation", 0));
        // the host shows My stations anew
        waitFor(() -> main.getFragmentManager().findFragmentByTag(FragmentGridStations.TAG) != before);

        GridView shown = myStations(main);
        View chatham = shown.getChildAt(0);
        // A long press shows each item's delete button. Clicking Chatham's removes it from the
        // grid and from the database.
        shown.getOnItemLongClickListener().onItemLongClick(shown, chatham, 0, 0);
        chatham.findViewById(R.id.imgBtDel).performClick();
        assertEquals(List.of("Home"), rows(shown, R.id.tvGrStName));
        assertEquals(List.of("-9999 Home"), favouriteNames());

        // Once the grid is down to one child, position 0 is Home, and its dashboard is
        // Canterbury's.
        waitFor(() -> shown.getChildCount() == 1);
        shown.performItemClick(shown.getChildAt(0), 0, 0);
        assertDashboardOf(main, "Canterbury");
    }

    private static AddFavoriteLocationFragment addByAddress(MapGoogleActivity main) {
        // The add button opens the address dialog; screen waits for its view before the fragment
        // is returned.
        screen(main, FragmentGridStations.TAG).findViewById(R.id.fabAddToFavorites).performClick();
        screen(main, AddFavoriteLocationFragment.TAG);
        return (AddFavoriteLocationFragment) main.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG);
    }

    /** Types the city and address, adds, and runs the address service with the geocoder finding that address. */
    private static void add(AddFavoriteLocationFragment dialog, String city, String address, Address... found) {
        ((TextView) dialog.getView().findViewById(R.id.etCity)).setText(city);
        ((TextView) dialog.getView().findViewById(R.id.etAddress)).setText(address);
        dialog.getView().findViewById(R.id.btnAddFavLocation).performClick();
        // The click starts the address service through an intent, which Robolectric records
        // instead of running, so the service is built and created here.
        Intent intent = shadowOf(app()).getNextStartedService();
        IntentServiceController<FetchAddressIntentService> service = Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create();
        try {
            // The geocoder is a private field of the service, so it is primed through reflection
            // before handleIntent runs the lookup. With no addresses passed, it returns an empty
            // list.
            Field geocoder = FetchAddressIntentService.class.getDeclaredField("geocoder");
            geocoder.setAccessible(true);
            shadowOf((Geocoder) geocoder.get(service.get())).setFromLocation(List.of(found));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        service.handleIntent();
    }

    private static Address address(double latitude, double longitude, String... lines) {
        Address address = new Address(Locale.UK);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // Address lines are indexed from 0, in the order they are given.
        for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
        return address;
    }

    @Test
    public void anAddressInKentIsSavedAndListedInMyStations() {
        MapGoogleActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_MyStations);
        GridView grid = myStations(main);
        AddFavoriteLocationFragment dialog = addByAddress(main);
        add(dialog, "Canterbury", "High St", address(51.2797, 1.0789, "High St", "Canterbury"));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // The saved name is the address lines joined by a comma. The place is stored with id -9999
        // and shows its nearest station, Canterbury (301, index 4).
        assertEquals(List.of("High St, Canterbury 4 301"), rows(grid, R.id.tvGrStName, R.id.tvGrInd, R.id.tvGrStatId));
        assertEquals(List.of("-9999 High St, Canterbury"), favouriteNames());
        // The dialog closes itself once the place has been saved.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(AddFavoriteLocationFragment.TAG) == null);
    }

    @Test
    public void anEmptyUnknownOrFarAddressGivesItsError() {
        MapGoogleActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.menu_MyStations);
        AddFavoriteLocationFragment dialog = addByAddress(main);
        TextView city = dialog.getView().findViewById(R.id.etCity);
        // With an empty city, the click sets the required-field error and starts no service.
        dialog.getView().findViewById(R.id.btnAddFavLocation).performClick();
        assertEquals(main.getString(R.string.required_field), city.getError().toString());
        assertNull(shadowOf(app()).getNextStartedService());

        // With no geocoder result, the city field gets the no-address error.
        add(dialog, "Nowhere", "");
        waitFor(() -> main.getString(R.string.no_address_found).equals(String.valueOf(city.getError())));

        // London is found but lies outside the range, so it is refused and nothing is saved.
        add(dialog, "London", "", address(51.5074, -0.1278, "London"));
        waitFor(() -> main.getString(R.string.location_not_in_range).equals(String.valueOf(city.getError())));
        assertEquals(List.of(), favouriteNames());
    }

    @Test
    public void reportsShowValuesComputedFromTheServersData() {
        MapGoogleActivity main = startApp();
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        // Position 6 of the drawer opens the reports grid.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        GridView grid = screen(main, FragmentGridReports.TAG).findViewById(R.id.gvReports);
        Map<String, List<String>> reports = new HashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = rows(grid, R.id.tvReportsGrName).get(i);
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            View report = screen(main, FragmentReportDataUniversal.TAG);
            ListView lines = report.findViewById(R.id.lvReportRows);
            waitFor(() -> lines.getAdapter().getCount() > 0);
            assertEquals(name, ((TextView) report.findViewById(R.id.tvReportTitle)).getText().toString());
            List<String> rows = new ArrayList<>();
            for (int j = 0; j < lines.getAdapter().getCount(); j++) rows.add(lines.getAdapter().getItem(j).toString());
            reports.put(name, rows);
            // Returns to the grid at once, so the next click opens a fresh report screen.
            main.getFragmentManager().popBackStackImmediate();
        }
        // Reports are keyed by title, so seven keys means seven differently named reports.
        assertEquals(7, reports.size());
        // the current hour's values (the last of the seed's 72)
        assertTrue(reports.get("Hourly data").get(1).startsWith("Tonbridge: Nitrogen dioxide 31[µg/m³], Ozone 62[µg/m³], Fine particles 8[µg/m³]"));
        assertTrue(reports.get("Air quality index: hourly average").contains("Chatham Roadside: 8"));
        // means of the last 8 ozone and 24 PM2.5 readings
        assertEquals(List.of("Tonbridge: 68.8[µg/m³]", "Sittingbourne: 75.0[µg/m³]", "Canterbury: 97.0[µg/m³]"), reports.get("Ozone: 8-hour average"));
        assertTrue(reports.get("PM2.5: 24-hour average").contains("Maidstone Roadside: 17.0[µg/m³]"));
        // today's highest: Canterbury's ozone reading of this hour is its highest
        assertTrue(reports.get("Ozone: highest").contains("Canterbury: 104.0[µg/m³]"));
    }

    @Test
    public void myStationsOpenedAtStartShowAnAddedAddress() {
        // Committed before startApp so that the app opens straight on My stations, with no menu
        // pick.
        app().getSharedPreferences("Vaymaks", 0).edit().putInt("ScreenStart", 2).commit(); // start screen: My stations
        MapGoogleActivity main = startApp();
        add(addByAddress(main), "Canterbury", "High St", address(51.2797, 1.0789, "High St", "Canterbury"));
        // The grid is looked up again on each poll, because the screen on top can be replaced
        // after the address is added.
        waitFor(() -> { // the screen on top
            View shown = main.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.grStations);
            return shown != null && rows((GridView) shown, R.id.tvGrStName).equals(List.of("High St, Canterbury"));
        });
    }
}
