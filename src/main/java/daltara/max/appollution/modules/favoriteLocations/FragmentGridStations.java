/*
 * Shows the saved favourite locations as a grid and keeps their air-quality data current.
 * buildFavStation reads every favourite from StationFavDbAdapter and fills in the latest index and
 * monitors from the map fragment's regionListGlobal: favourites saved by location are matched to a
 * suitable station among their 20 nearest, and the others by station id. A tap forwards the
 * favourite to the hosting activity, while the add cell or the floating button opens
 * AddFavoriteLocationFragment, which calls updateFavoritesStations after saving. A long press
 * shows a delete button that removes the favourite by name from the database and from the
 * adapter's list. Geocoding results that reach this fragment's own receiver are saved the same way
 * the dialog saves them.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.github.clans.fab.FloatingActionButton;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.adapters.AdapterGridStations;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridStations extends Fragment implements GridView.OnItemClickListener, GridView.OnItemLongClickListener, AddressResultReceiver.AddressReceiver {
    /**
     * AddFavoriteLocationFragment finds this fragment by this tag in order to refresh it after a
     * save.
     */
    public static String TAG = "daltara.max.appollution.modules.favoriteLocations.FragmentGridStations";
    GridView gridView;
    AdapterGridStations adapterGridStations;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * buildFavStation replaces this list with a new one, so each rebuild must be followed by
     * setStationList for the adapter to see it.
     */
    List<Station> favStations = new ArrayList<>();
    private AddressResultReceiver addressResultReceiver;


    /**
     * Both factories ignore any parameters and attach an empty argument Bundle.
     */
    public static FragmentGridStations newInstance(String param1, String param2) {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentGridStations newInstance() {
        FragmentGridStations fragment = new FragmentGridStations();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("");
        View view = inflater.inflate(R.layout.grid_my_stations, container, false);

        gridView = (GridView) view.findViewById(R.id.grStations);
        // This fragment handles both taps and long presses on grid cells.
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        final FloatingActionButton btnShowAddLocation = (FloatingActionButton) view.findViewById(R.id.fabAddToFavorites);
        btnShowAddLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The floating button and the grid's add cell open the same dialog.
                showInputAddressDialog();
            }
        });
        if ("Kent".hashCode() != -906373723) {}

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i("");
        this.setHasOptionsMenu(true);

        // The instance, and with it favStations and the adapter, is kept across configuration
        // changes.
        this.setRetainInstance(true);

        favStations = new ArrayList<>();

        // The list is built before the adapter is created, so the grid starts out filled.
        buildFavStation();

        LogUtil.i("before init adapter");
        adapterGridStations = new AdapterGridStations(getActivity(), favStations);
        LogUtil.i("before setadapter");
        gridView.setAdapter(adapterGridStations);
        LogUtil.i("before sharedprefs");

        //getting last selected station from preferences
        prefs = getActivity().getSharedPreferences("Vaymaks", 0);
        editor = prefs.edit();
        int lastLoadedStation = prefs.getInt("DefaultStation", 0);


        adapterGridStations.notifyDataSetChanged();
        adapterGridStations.setStationList(favStations);
        LogUtil.i("after adapterGridStations.notifyDataSetChanged()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("");
        // Same receiver lifetime as in the dialog: bound in onResume and released in onPause.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // adjust the options menu items while the drawer is closed
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_MyStations).setEnabled(false);
            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);
            menu.findItem(R.id.menu_Reports).setEnabled(true);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i("");
        addressResultReceiver.setReceiver(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // view type 2 is the "add new" item
        if (adapterGridStations.getItemViewType(position) != AdapterGridStations.AddStationByAddressViewType) {
            OnGridItemStationFavoritClickListener listener = (OnGridItemStationFavoritClickListener) getActivity();
            listener.OnGridItemStationFavoritClick(favStations.get(position));
        } else {
            showInputAddressDialog();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Reveals the delete button only on the pressed cell; returning true consumes the long
        // press, so no tap follows it.
        if (adapterGridStations.getItemViewType(position) != AdapterGridStations.AddStationByAddressViewType) {
            final ImageButton imgBtDel = (ImageButton) view.findViewById(R.id.imgBtDel);
            imgBtDel.setVisibility(View.VISIBLE);
            imgBtDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationFavDbAdapter dbAdapter = new StationFavDbAdapter(getActivity());
                    dbAdapter.open();
                    // The row is deleted by favourite name, not by a row id, and the position
                    // captured at long-press time selects it.
                    dbAdapter.deleteStationFavByName(favStations.get(position).getName());
                    Toast.makeText(getActivity(), adapterGridStations.getItem(position).getName() + " Removed!!!", Toast.LENGTH_SHORT).show();
                    dbAdapter.close();
                    adapterGridStations.getStationList().remove(position);
                    adapterGridStations.notifyDataSetChanged();

                }
            });

            return true;
        } else {
            ImageButton imgBtDel = (ImageButton) view.findViewById(R.id.imgBtDel);
            imgBtDel.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Display the address string
        // or an error message sent from the intent service.
        LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());

        Address addressResult;
        // Code 0 carries an error string under the result key; any other code carries an Address.
        if (resultCode == 0) {
            LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
            String errorMessage = resultData.getString("daltara.max.appollution.RESULT_DATA_KEY");
            HelperMyViews.showToast(getActivity(), errorMessage);
        }
        else {
            addressResult = resultData.getParcelable("daltara.max.appollution.RESULT_DATA_KEY");

            // A Station holding only the geocoded coordinates serves as the reference point for
            // the distance-sorted query.
            Station dummyStation = new Station();
            dummyStation.setLocation(new Location(addressResult.getLatitude(), addressResult.getLongitude()));
            StationLocationDbAdapter stationLoactionDbAdapter = new StationLocationDbAdapter(getActivity());
            stationLoactionDbAdapter.open();
            List<Station> StationsSortedByDistanceFromStation = stationLoactionDbAdapter.getAllStationLocationsSortedByDistanceFromStation(dummyStation);
            stationLoactionDbAdapter.close();
            // Null if the station location table has no rows.
            Station station = StationsSortedByDistanceFromStation.isEmpty() ? null : StationsSortedByDistanceFromStation.get(0);
            // add address to favorite list and refresh the UI
            ArrayList addressFragments = new ArrayList<String>();
            for(int i = 0; i <= addressResult.getMaxAddressLineIndex(); i++)
            {
                addressFragments.add(addressResult.getAddressLine(i));
            }
            // Joins the address lines into a name by stripping the list brackets, as in
            // AddFavoriteLocationFragment.getLocationNickName.
            String locationName = addressFragments.toString().replace("[","").replace("]","");
            StationFavDbAdapter dbAdapter = new StationFavDbAdapter(getActivity());
            dbAdapter.open();
            // Stored with the InvalidValue station id, so buildFavStation resolves it to a nearby
            // station.
            dbAdapter.createStationFav(Double.valueOf(ConstAppollution.InvalidValue.floatValue()).intValue(), locationName, new Location(addressResult.getLatitude(), addressResult.getLongitude()));
            dbAdapter.close();

            // Rebuild, then hand the new list to the adapter before notifying it.
            buildFavStation();
            adapterGridStations.setStationList(favStations);
            adapterGridStations.notifyDataSetChanged();
        }
    }

    public void buildFavStation() {
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(getActivity());
        stationFavDbAdapter.open();
        favStations = stationFavDbAdapter.getAllStationFavs();
        stationFavDbAdapter.close();

        // Requires the map fragment under "FragmentMap"; its region data is the only source of
        // live index values here.
        MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        List<Station> stationList = Station.getStationsFromRegions(mapFragment.regionListGlobal);
        for (Station fav : favStations) {
            // An InvalidValue id marks a favourite saved by location rather than by station.
            if (fav.getStationId().equals(ConstAppollution.InvalidValue.intValue())) {
                //find it if exist
                List<Station> stationListSorted = Station.getClosestStationsSortedByDistance(fav, stationList, 20);
                Station s = getGoodStationFromSortedList(stationListSorted);
                if (s != null) {
                    fav.getName();
                    fav.getLocation();
                    // Index, monitors and id are copied onto the in-memory favourite only; nothing
                    // is written back, so the match is redone on every build.
                    fav.setIndexLatest(s.getIndexLatest());
                    fav.setMonitors(s.getMonitors());
                    fav.setStationId(s.getStationId());
                }
            } else {
                for (Station s : stationList) {
                    // Compares int values rather than the Integer objects, which would test
                    // identity.
                    if (s.getStationId().intValue() == fav.getStationId().intValue()) {
                        fav.setIndexLatest(s.getIndexLatest());
                        fav.setMonitors(s.getMonitors());
                        break;
                    }
                }
            }

        }
    }

    /**
     * Returns the first station, in list order, that is active, has a latest index whose worst
     * value is not InvalidValue, and whose date passes DateUtils.isInRangeByMinutes; it returns
     * null when none qualifies.
     */
    @Nullable
    public Station getGoodStationFromSortedList(List<Station> stationListSorted) {
        Station retStation = null;
        for (Station station : stationListSorted) {
            "Kent".hashCode();
            if (station.getActive() && station.getIndexLatest() != null && !station.getIndexLatest().getWorstIndex().getIndexValue().equals(ConstAppollution.InvalidValue) && DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate(), null))
                return station;
        }
        return retStation;
    }

    private void showInputAddressDialog() {

        FragmentManager fm = getFragmentManager();
        // A null Location opens the dialog in address-entry mode.
        AddFavoriteLocationFragment addFavoriteLocationFragment = AddFavoriteLocationFragment.newInstance(null, "");
        addFavoriteLocationFragment.show(fm, AddFavoriteLocationFragment.TAG);
    }

    /**
     * Entry point for AddFavoriteLocationFragment: rebuilds from the database, then hands the new
     * list to the adapter before notifying it.
     */
    public void updateFavoritesStations() {
        buildFavStation();
        adapterGridStations.setStationList(favStations);
        adapterGridStations.notifyDataSetChanged();
    }

    public interface OnGridItemStationFavoritClickListener {
        public void OnGridItemStationFavoritClick(Station station);
    }
}
