/*
 * Shows stations in a sortable table with one column per required monitor, filtered by the search
 * view. When the activity is created, it collects every station from the regions held by the map
 * fragment tagged "FragmentMap", with no index filtering. It builds headers and a
 * StationTableViewDataAdapter from the same monitor list, then sorts on the first column. Tapping
 * a row hides the keyboard and passes the station to the hosting map activity, and this fragment
 * stays in place.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.listeners.TableHeaderClickListener;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.TableViewSortableStations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSearchListMeteo extends ListStationsBaseFragment implements SearchView.OnQueryTextListener
                , TableHeaderClickListener, TableDataClickListener<Station> {

    public static FragmentSearchListMeteo newInstance() {
        FragmentSearchListMeteo fragment = new FragmentSearchListMeteo();
        return fragment;
    }

    public FragmentSearchListMeteo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list_meteo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        searchView = (SearchView) view.findViewById(R.id.searchView);
        tableView = (TableViewSortableStations) view.findViewById(R.id.tableView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Sorted & filtered list of stations available
        MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        final List<Region> regionListGlobal = mapFragment.regionListGlobal;

        // Copies every station into a new ArrayList. Unlike the plain list screen, stations
        // without an index are kept.
        ArrayList<Station> stationsArrayList = new ArrayList<>(Station.getStationsFromRegions(regionListGlobal));

        // Monitors shown as table columns
        List<Monitor> monitorsRequired = new ArrayList<>();
        // Each code in this list becomes one column, looked up across all regions. Adding a code
        // adds a column to both the headers and the adapter.
        for (Integer monitorCode : Arrays.asList(321)) {
            monitorsRequired.add(Monitor.getMonitorForDescription(regionListGlobal, monitorCode.intValue()));
        }

        // Headers and adapter are built from the same monitor list, so column i of the headers
        // matches column i of the data.
        tableView.initHeaders( monitorsRequired);

        stationTableViewDataAdapter = new StationTableViewDataAdapter(getActivity(), stationsArrayList, monitorsRequired);
        tableView.setDataAdapter(stationTableViewDataAdapter);

        tableView.addHeaderClickListener(this);
        tableView.addDataClickListener(this);

        // Sorts only after the adapter is set, so the sort acts on the loaded rows.
        tableView.sort(0, true);

        // Registers the query listener last, after stationTableViewDataAdapter exists.
        setupSearchView();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            // An empty query becomes null, which the adapter's filter receives in place of text.
            stationTableViewDataAdapter.getFilter().filter(null);
        } else {
            stationTableViewDataAdapter.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Registered as the table's header listener in onActivityCreated but takes no action.
     */
    @Override
    public void onHeaderClicked(int columnIndex) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onDataClicked(int rowIndex, Station item) {
        getActivity().getFragmentManager();
        // Hides the keyboard and hands over the station without popping this fragment, unlike the
        // list version.
        HelperMyViews.hideSoftKeyboard(getActivity());
        Activity mapActivity = getActivity();
        if (mapActivity instanceof MapGoogleActivity) {
            ((MapGoogleActivity) mapActivity).OnInfoWindowMarkerClick(item);
        } else {
            ((MapArcgisActivity) mapActivity).OnInfoWindowMarkerClick(item);
        }
    }

    /**
     * Assigned in onActivityCreated and used by the query callbacks. tableView is assigned in
     * onCreateView.
     */
    protected StationTableViewDataAdapter stationTableViewDataAdapter;
    protected TableViewSortableStations tableView;

}
