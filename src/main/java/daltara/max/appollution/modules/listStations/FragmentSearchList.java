/*
 * Shows the air-quality stations as a searchable, name-sorted list. Once the activity exists, it
 * takes the regions from the map fragment tagged "FragmentMap". It keeps only stations that have a
 * latest index whose worst value is not -9999.0F, sorts them by name and binds them to an
 * AdapterSearchList. Text typed in the search view is handed to the adapter's filter. Tapping a
 * row pops this fragment off the back stack, hides the keyboard and passes the station to the
 * hosting map activity.
 */
package daltara.max.appollution.modules.listStations;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.R;
import daltara.max.appollution.modules.map.MapArcgisActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.modules.map.MapGoogleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentSearchList extends ListStationsBaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Created in onActivityCreated before setupSearchView registers the query listener, so query
     * callbacks always find it set.
     */
    AdapterSearchList adapterSearchList;

    private ListView listView;

    public static FragmentSearchList newInstance() {
        FragmentSearchList fragment = new FragmentSearchList();
        return fragment;
    }

    public FragmentSearchList() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Assigns the inherited searchView, which setupSearchView later configures.
        searchView = (SearchView) view.findViewById(R.id.searchView);
        listView = (ListView) view.findViewById(R.id.listView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so the position maps into
                // the currently filtered list.
                final Station item = (Station) parent.getItemAtPosition(position);
                // Kept before the pop, which detaches this fragment from its activity.
                Activity mapActivity = getActivity();
                // Removes this fragment at once, before the keyboard is hidden and the station is
                // handed to the map activity.
                mapActivity.getFragmentManager().popBackStackImmediate();
                InputMethodManager imm = (InputMethodManager) mapActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Uses the search view's window token because the search view is the field that
                // held keyboard focus.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The host must be one of the two map activities: any host other than
                // MapGoogleActivity is cast to MapArcgisActivity.
                if (mapActivity instanceof MapGoogleActivity) {
                    ((MapGoogleActivity) mapActivity).OnInfoWindowMarkerClick(item);
                } else {
                    ((MapArcgisActivity) mapActivity).OnInfoWindowMarkerClick(item);
                }

            }
        });

        // Sorted & filtered list of stations available!
        MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        // Requires the map fragment to be added under the tag "FragmentMap" with its regions
        // already loaded, or this line throws.
        final List<Region> regionListGlobal = mapFragment.regionListGlobal;

        List<Station> stations1 = Station.getStationsFromRegions(regionListGlobal);
        List<Station> stations = new ArrayList<Station>();
        for (Station station : stations1) {
            // Drops stations with no latest index and those whose worst index value equals
            // -9999.0F. Only the remaining stations are listed and searchable.
            if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999.0F) {
                stations.add(station);
            }
        }

        // Sorted before it reaches the adapter. The filter walks the list in order, so filtered
        // results stay alphabetical.
        Collections.sort(stations, StationsComparatorFactory.getNAME_SORT_StationsComparator());
        adapterSearchList = new AdapterSearchList(getActivity(), stations);
        listView.setAdapter(adapterSearchList);
        setupSearchView();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is passed as null, which makes the filter restore the full list.
        if (TextUtils.isEmpty(newText)) {
            adapterSearchList.getFilter().filter(null);
        } else {
            adapterSearchList.getFilter().filter(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false, so the SearchView handles submission itself; results already follow each
        // keystroke.
        return false;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


}
