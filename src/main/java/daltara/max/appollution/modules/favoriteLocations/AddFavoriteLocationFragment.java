/*
 * Shows a dialog that saves a favourite location in one of two modes, chosen by whether a Location
 * argument is given. With a Location, only the name field is shown: if the point lies inside the
 * bounds read from string resources, the button saves it, and otherwise the button only closes the
 * dialog. Without one, the city and address are joined and sent to FetchAddressIntentService
 * through addressResultReceiver, and the geocoded Address comes back in onReceiveResult, which
 * checks its range, derives a name and saves it. Saving writes a favourite row tied to no station
 * and dismisses the dialog, after which the grid fragment is refreshed or the activity switches to
 * drawer item 1. The receiver is bound to this fragment only between onResume and onPause.
 */
package daltara.max.appollution.modules.favoriteLocations;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.modules.map.MapBaseFragment;
import daltara.max.appollution.receivers.AddressResultReceiver;
import daltara.max.appollution.services.FetchAddressIntentService;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;

import java.util.ArrayList;
import java.util.List;

/**
 * * Use the {@link AddFavoriteLocationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddFavoriteLocationFragment extends DialogFragment implements AddressResultReceiver.AddressReceiver {
    /**
     * Fragment tag used by showDialog and by FragmentGridStations when showing this dialog.
     */
    public static final String TAG = "AddFavoriteLocationFragment";
    /**
     * Bundle key for the optional Location; whether it holds a value decides which mode the dialog
     * opens in.
     */
    private static final String ARG_Location = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Recreated in every onResume and handed to the address service as the callback target for
     * geocoding results.
     */
    private AddressResultReceiver addressResultReceiver;
    /**
     * Null means address-entry mode; non-null means the point is already known and only a name is
     * asked for.
     */
    private Location mLocation = null;
    private String mParam2;
    private AutoCompleteTextView etCity;
    private AutoCompleteTextView etAddress;
    private AutoCompleteTextView etFavoriteName;
    private Button btnAddFavLocation;
    private View mProgressView;
    private View mLocationFormView;

    public AddFavoriteLocationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddFavoriteLocationFragment.
     */
    public static AddFavoriteLocationFragment newInstance (@Nullable Location param1, String param2) {
        // Arguments go into a Bundle rather than fields so they survive when the framework
        // recreates the fragment.
        AddFavoriteLocationFragment fragment = new AddFavoriteLocationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_Location, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showDialog(FragmentManager fragmentManager, @Nullable Location location) {
        // The second argument is always an empty string here.
        AddFavoriteLocationFragment locationFragment = AddFavoriteLocationFragment.newInstance(location, "");
        locationFragment.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("");
        if (getArguments() != null) {
            // Stays null when the key was stored with null, which keeps the dialog in
            // address-entry mode.
            mLocation = getArguments().getParcelable(ARG_Location);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i("");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window.requestFeature must run before content is set, so the title is removed here as
        // the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("");
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_add_favorite_location, container,false);
        etFavoriteName = (AutoCompleteTextView) root.findViewById(R.id.etLocationName);
        etCity = (AutoCompleteTextView) root.findViewById(R.id.etCity);
        etAddress = (AutoCompleteTextView) root.findViewById(R.id.etAddress);
        btnAddFavLocation = (Button) root.findViewById(R.id.btnAddFavLocation);

        // The same listener serves both modes and branches on mLocation each time it is clicked.
        View.OnClickListener addLocationClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocation == null) {
                    String city = etCity.getText().toString();
                    String address = etAddress.getText().toString();
                    // Fails only when both fields are blank; either one alone is enough to build a
                    // query.
                    if (city.isEmpty() && address.isEmpty()) {
                        etCity.setError(getString(R.string.required_field));
                        etAddress.setError(getString(R.string.required_field));
                        LogUtil.e("location City:" + city + ", address:" + address);
                    } else {
                        // For example, city "Springfield" and address "Main St 5" give
                        // "Springfield, Main St 5", and a blank address gives "Springfield, ".
                        String location = city + ", " + address;
                        // Asynchronous: the answer arrives later in onReceiveResult through
                        // addressResultReceiver, not as a return value.
                        FetchAddressIntentService.startActionGetAddressListByLocationName(getActivity(), addressResultReceiver, location);
                    }
                }else{
                    // save new location
                    String locationName = etFavoriteName.getText().toString();
                    // In this mode a name is required, unlike the geocoded path, which falls back
                    // to the address lines.
                    if (!locationName.isEmpty()) {
                        // This also dismisses the dialog before the toast is shown.
                        addToFavoriteStationsByLatLng(locationName, mLocation);
                        HelperMyViews.showToast(getActivity(), getString(R.string.added_to_my_stations) + locationName);
                        ((MapBaseActivity) getActivity()).onNavigationDrawerItemSelected(1);
                    } else {
                        etFavoriteName.setError(getString(R.string.required_field));
                    }
                }
            }
        };

        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        // The save listener is attached only in address mode or when the given point is in range;
        // an out-of-range point turns the name field into a message and the button into Close.
        if (mLocation == null) {
            btnAddFavLocation.setOnClickListener(addLocationClickListener);
        } else {
            if (isLocationInRange(mLocation))
                btnAddFavLocation.setOnClickListener(addLocationClickListener);
            else { //LocationNotInRange

                btnAddFavLocation.setText("Close");
                etFavoriteName.setError(getString(R.string.location_not_in_range));
                etFavoriteName.setText(getString(R.string.location_not_in_range));
                btnAddFavLocation.setOnClickListener(closeClickListener);
            }
        }
        // Form and progress views are looked up but not toggled anywhere in this class.
        mLocationFormView = root.findViewById(R.id.locationFormView);
        mProgressView = root.findViewById(R.id.login_progress);

        // A known point needs no address input, so both address fields are hidden.
        if (mLocation != null) {
            etCity.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }
        return root;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("");
        // new Handler() binds to the calling thread's looper, which is the main thread in
        // onResume, so results are delivered where views can be touched.
        addressResultReceiver = new AddressResultReceiver(new Handler());
        addressResultReceiver.setReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches this fragment so the receiver holds no reference to it while paused.
        addressResultReceiver.setReceiver(null);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.i("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.i("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtil.i("");

    }

    /**
     * Receives data sent from FetchAddressIntentService and updates the UI.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Display the address string
        // or an error message sent from the intent service.
        LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());

        Address addressResult;
        // Result code 0 means failure; the error text is stored under the same key that carries
        // the Address on success.
        if (resultCode == 0) {
            LogUtil.e("resultCode:" + resultCode + " resultData: " + resultData.toString());
            String errorMessage = resultData.getString("daltara.max.appollution.RESULT_DATA_KEY");
            HelperMyViews.showToast(getActivity(), errorMessage);
            etCity.setError(getString(R.string.no_address_found));
            etAddress.setError(getString(R.string.no_address_found));
        } else {
            // Any non-zero code is treated as success and read as a parcelled Address; code 1 only
            // adds a log line.
            addressResult = resultData.getParcelable("daltara.max.appollution.RESULT_DATA_KEY");
            Location loc = new Location(addressResult.getLatitude(), addressResult.getLongitude());
            // The geocoded point is checked against the same bounds, so an address that resolves
            // outside them is rejected with errors on both fields.
            if (isLocationInRange(loc)) {
                // add address to favorite list and refresh the UI
                String locationName = getLocationNickName(addressResult);
                addToFavoriteStationsByLatLng(locationName, loc);

                if (resultCode == 1) {
                    LogUtil.i(getString(R.string.address_found) + addressResult);
                }
                // If the grid fragment is present it is refreshed in place; otherwise the user
                // gets a toast and the activity switches to drawer item 1.
                FragmentGridStations fragmentGridStations = (FragmentGridStations) getFragmentManager().findFragmentByTag(FragmentGridStations.TAG);
                if (fragmentGridStations != null) {
                    LogUtil.e("");
                    fragmentGridStations.updateFavoritesStations();
                } else {
                    HelperMyViews.showToast(getActivity(), getString(R.string.added_to_my_stations) + locationName);
                    ((MapBaseActivity) getActivity()).onNavigationDrawerItemSelected(1);
                }
            } else {
                etCity.setError(getString(R.string.location_not_in_range));
                etAddress.setError(getString(R.string.location_not_in_range));
            }
        }
    }

    /**
     * A typed name wins; otherwise the Address lines are joined. For example, lines "Main St 5"
     * and "Springfield" give the list string "[Main St 5, Springfield]", and stripping the
     * brackets leaves "Main St 5, Springfield". Brackets inside a line are stripped too. With no
     * address lines getMaxAddressLineIndex returns -1, so the loop is skipped and the name is
     * empty.
     */
    private String getLocationNickName(Address addressResult) {
        String locationName = etFavoriteName.getText().toString();
        if (locationName.isEmpty()) {
            ArrayList addressFragments = new ArrayList<String>();
            for (int i = 0; i <= addressResult.getMaxAddressLineIndex(); i++) {
                addressFragments.add(addressResult.getAddressLine(i));
            }
            locationName = addressFragments.toString().replace("[", "").replace("]", "");
        }
        return locationName;
    }

    /**
     * Shared save path for both modes; it ends by dismissing the dialog.
     */
    public void addToFavoriteStationsByLatLng(String favName, Location favLocation) {
        Station dummyStation = new Station();
        dummyStation.setLocation(favLocation);
        StationLocationDbAdapter stationLoactionDbAdapter = new StationLocationDbAdapter(getActivity());
        stationLoactionDbAdapter.open();
        List<Station> StationsSortedByDistanceFromStation = stationLoactionDbAdapter.getAllStationLocationsSortedByDistanceFromStation(dummyStation);
        stationLoactionDbAdapter.close();
        // Null if the station location table has no rows.
        Station station = StationsSortedByDistanceFromStation.isEmpty() ? null : StationsSortedByDistanceFromStation.get(0);
        // look through the closest stations until an active, up-to-date one is found
        for (Station closest : StationsSortedByDistanceFromStation)
            if (getStationFromStationLocation(closest) != null)
                break;

        StationFavDbAdapter dbAdapter = new StationFavDbAdapter(getActivity());
        dbAdapter.open();
        // The favourite is stored with InvalidValue as its station id and keeps only its own
        // coordinates; FragmentGridStations.buildFavStation treats that id as a mark and matches
        // the nearest suitable station each time it rebuilds.
        dbAdapter.createStationFav(ConstAppollution.InvalidValue.intValue(), favName, favLocation);
        dbAdapter.close();

        this.dismiss();
    }

    @Nullable
    public Station getStationFromStationLocation(Station stationLocation) {
        // Relies on a MapBaseFragment registered under the tag "FragmentMap" in the activity's
        // fragment manager, and reads its regionListGlobal.
        MapBaseFragment mapFragment = (MapBaseFragment) getActivity().getFragmentManager().findFragmentByTag("FragmentMap");
        for (Region region : mapFragment.regionListGlobal) {
            // Narrows to the region first, then matches by station id inside it.
            if (region.getRegionId().equals(stationLocation.getRegionId())) {
                for (Station station : region.getStationsList()) {
                    // Only a station that is active and has a latest index dated within 24 * 60 =
                    // 1440 minutes (one day) is returned; otherwise the search goes on and may end
                    // in null.
                    if (station.getStationId().equals(stationLocation.getStationId()))
                        if (station.getActive() && station.getIndexLatest() != null && DateUtils.isInRangeByMinutes(station.getIndexLatest().getDate(), 24 * 60))//no station older than a day
                            return station;
                }
            }
        }
        return null;
    }

    /**
     * Builds the bounds from four string resources parsed as doubles, so each must hold a number
     * or parseDouble throws. LatLngBounds also requires the south latitude to be no greater than
     * the north one.
     */
    public boolean isLocationInRange(Location location) {
        LatLng SOUTHWEST = new LatLng(Double.parseDouble(getString(R.string.south)), Double.parseDouble(getString(R.string.west)));// SW bounds Lat Lng
        LatLng NORTHEAST = new LatLng(Double.parseDouble(getString(R.string.north)), Double.parseDouble(getString(R.string.east)));// NE bounds Lat Lng
        LatLngBounds bounds = new LatLngBounds(SOUTHWEST, NORTHEAST);

        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        return bounds.contains(locationLatLng);
    }
    /**
     * Static twin of the method above for callers that have a Context but no fragment; it reads
     * the same resources and returns a boxed Boolean.
     */
    public static Boolean isLocationInRange(Location location, @NonNull Context context) {
        LatLng SOUTHWEST = new LatLng(Double.parseDouble(context.getString(R.string.south)), Double.parseDouble(context.getString(R.string.west)));// SW bounds Lat Lng
        LatLng NORTHEAST = new LatLng(Double.parseDouble(context.getString(R.string.north)), Double.parseDouble(context.getString(R.string.east)));// NE bounds Lat Lng
        LatLngBounds bounds = new LatLngBounds(SOUTHWEST, NORTHEAST);

        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        return bounds.contains(locationLatLng);
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
         void onFragmentInteraction(Uri uri);

    }
    public interface OnAddressReciveListener {
        void onAddressReceive();
    }
}
