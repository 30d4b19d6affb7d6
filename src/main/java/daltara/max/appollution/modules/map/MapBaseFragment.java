/*
 * Base map screen: it wires the shared map controls (legend toggle, wind and marker check boxes,
 * add-to-favorites buttons, progress bar), builds the legend bitmap and keeps the device's last
 * location from a GoogleApiClient. The Google client is built when first needed, connected on start, and
 * disconnected on stop after location updates are removed, and each connection or location fix is
 * cached in locationMyLast for the favorites buttons. Rx subscriptions live in a
 * CompositeSubscription that is emptied on stop and replaced on resume. The draw-mode state is
 * static and reset on every create, so all instances share one selected pollutant. Subclasses
 * supply the info-window and map-type hooks that the back key and options menu rely on.
 */
package daltara.max.appollution.modules.map;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationFavDbAdapter;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.policy.PolicyFragment;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.Pickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public abstract class MapBaseFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = "FragmentMap";

    protected static final String ARG_PARAM1 = "param1";
    protected static final String ARG_PARAM2 = "param2";
    /**
     * One shared request for all instances: updates every 20000 ms, no faster than every 5000 ms,
     * balanced power priority, and only after a move of at least 500 metres.
     */
    private static final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(20000).setFastestInterval(5000).setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setSmallestDisplacement(500.F);
    /**
     * Static, so every instance of the fragment reads and writes the same counter through the
     * synchronized progressStatus methods below.
     */
    protected static int progressStatus = 0;

    RelativeLayout advisoryLayout;

    /**
     * Set to 1 on every resume by setUpLocationClientIfNeeded; location updates are started only
     * while it is 1.
     */
    protected int mTrackingMode;


    /**
     * Built lazily in onStart or onResume, connected in onStart and disconnected in onStop; stays
     * null until the first start.
     */
    protected GoogleApiClient googleApiClient;
    public CheckBox chbIsMrkerDism;
    public ToggleButton chbWind;
    protected Button btLegendToggle;

    MapModeButton mapModeButtonActivePressed;

    ProgressBar progressBar;

    TextView tvProgressBar;

    /**
     * Region data that addStationToFavorites searches by station id and that the legend uses to
     * find a monitor's units.
     */
    public List<Region> regionListGlobal = new ArrayList<>();
    protected Advisory advisoryGlobal = new Advisory();

    SharedPreferences prefs;

    GuideView guideView;
    GuideView.Builder builderGuideView;

    Subscription intervalSubscription;
    Subscriber<Region> regionDataIndexSubscriber;

    /**
     * Stays null on a fresh start; the only assignment sets it to true, in onActivityCreated when
     * a saved bundle exists.
     */
    protected Boolean isSavedInstanceState = null;
    /**
     * Written by onConnected and onLocationChanged; may stay null when no provider has a fix,
     * which the favorites buttons handle.
     */
    protected Location locationMyLast;
    /**
     * Replaced with a new instance on every resume because onStop unsubscribes the old one, and an
     * unsubscribed CompositeSubscription immediately unsubscribes anything added to it later.
     */
    protected CompositeSubscription rxSubscriptions = new CompositeSubscription();

    protected int mapModeButtonDefaultResId = R.id.btIndex;
    protected String mParam1;
    protected String mParam2;

    protected LocationManager locationManager;

    /**
     * Static and shared by all instances; setDefaultPollutant puts it back to 321 on every
     * onCreate.
     */
    public static int monPollIdDraw = 321;

    /**
     * Static draw state shared by all instances; setDefaultPollutant re-initialises it on every
     * onCreate with the index title and the draw mode of the default button.
     */
    public static PollutantModeDrawMap pollutantModeDrawMap = new PollutantModeDrawMap(321, "");

    MapModeButton btnlastPressed;


    /**
     * Empty by default; subclasses may override it to show their guide.
     */
    public void showUserGuide() {
    }

    @Override
    public void onAttach(Context context) {


        LogUtil.i("");

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);

        super.onCreate(savedInstanceState);
        setRetainInstance(true); // при рэконекте фрагмента - сохраняем состояния раомера фрагмента и доп. параметров
        setHasOptionsMenu(true); // при рэконекте фрагмента - меню все-таки создаем


        // Arguments are optional; without them both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        // Runs on every create, so a recreated fragment always starts back on the default
        // pollutant and its button, whatever was chosen before.
        setDefaultPollutant();


        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions().toString() + " regionListGlobal=" + regionListGlobal);
        regionListGlobal.size();

    }

    /**
     * Resets the three pieces of shared draw state together so the id, the default button and the
     * drawn title can never disagree.
     */
    private void setDefaultPollutant() { // the index is the default pollutant
        monPollIdDraw = 321;
        mapModeButtonDefaultResId = R.id.btIndex;
        pollutantModeDrawMap.initialise(321,
                getString(R.string.IndexKlali),
                PollutantModeDrawMap.Utils.initDrawMapMode(mapModeButtonDefaultResId),
                "");
    }

    /**
     * Subclasses may override this to inflate a different map layout.
     */
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }

    /**
     * Used by onBackPressed to close an open marker info window before the back key leaves the
     * screen.
     */
    public abstract void hideInfoWindow();

    /**
     * Read by onBackPressed and onPrepareOptionsMenu; must not return null, since both use it as a
     * plain boolean.
     */
    public abstract Boolean isInfoWindowShown();

    public abstract void setMapType(int layerType);

    /**
     * Must be given the inflated layout, since every view below is looked up by id and used
     * without a null check; returns the same root view.
     */
    protected View initViews(final View rootView, Bundle savedInstanceState) {


        // The policy dialog is shown only on a fresh creation, so it does not pop up again after
        // rotation or restore.
        if (savedInstanceState == null) {
            PolicyFragment.Companion.showPolicyFragmentDialog(getFragmentManager(), false);
        }

        chbIsMrkerDism = (CheckBox) rootView.findViewById(R.id.chbIsMrkerDism);
        // Invalidating the menu makes the system call onPrepareOptionsMenu again, so the menu
        // items are rebuilt after the check box changes.
        chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getActivity().invalidateOptionsMenu();
            }
        });

        chbWind = (ToggleButton) rootView.findViewById(R.id.chbWind);
        // Starts checked; onPrepareOptionsMenu reads this state to choose the on or off wind icon.
        chbWind.setChecked(true);
        chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        btLegendToggle = (Button) rootView.findViewById(R.id.btLegendToggle);
        // Flips the legend by its current visibility: from GONE or INVISIBLE it sets toggle_yes
        // and calls slideToLeft to show it, from VISIBLE it sets toggle_no and calls slideToRight to hide it.
        btLegendToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);

                switch (llayoutLegend.getVisibility()) {

                    case View.GONE:
                    case View.INVISIBLE:
                        btLegendToggle.setBackgroundResource(R.drawable.toggle_yes);
                        slideToLeft(llayoutLegend);
                        break;
                    case View.VISIBLE:
                        btLegendToggle.setBackgroundResource(R.drawable.toggle_no);
                        slideToRight(llayoutLegend);
                        break;
                }

            }
        });

        // The progress bar and its label start at zero and hidden.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) rootView.findViewById(R.id.tvProgressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        tvProgressBar.setVisibility(View.GONE);

        advisoryLayout = (RelativeLayout) rootView.findViewById(R.id.advisoryLayout);

        advisoryLayout.setVisibility(View.VISIBLE);
        TextView tvTimeDisplayedByXTime = (TextView) rootView.findViewById(R.id.tvTimeDisplayedByXTime);


        FloatingActionMenu fabMenuAddToFavorites = (FloatingActionMenu) rootView.findViewById(R.id.fabMenuAddToFavorites);

        fabMenuAddToFavorites.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }

        });

        // One listener serves all favorite buttons and dispatches on the clicked view's id; after
        // any branch the floating menu is closed.
        View.OnClickListener fabMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtil.e("fabMenuClickListener");
                switch (v.getId()) {
                    case R.id.fabCurrentLocation:
                    case R.id.fabCurrentLocationOnly:
                        // With a cached fix the add dialog opens prefilled with its latitude and
                        // longitude; otherwise a short snackbar explains why and the dialog opens
                        // empty.
                        if (locationMyLast != null) {
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(),
                                    new daltara.max.apiadapter.models.Location(locationMyLast.getLatitude(), locationMyLast.getLongitude()));
                        } else {
                            Snackbar.make(rootView, "Can't take your location", Snackbar.LENGTH_SHORT).show();
                            AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        }
                        break;
                    case R.id.fabByAddress:
                    case R.id.fabByAddressOnly:
                        AddFavoriteLocationFragment.showDialog(getFragmentManager(), null);
                        break;
                    case R.id.fabByMapClick:
                        break;
                    case R.id.fabMenuAddToFavorites:
                        fabMenuAddToFavorites.toggle(true);
                        break;
                }
                fabMenuAddToFavorites.close(true);
            }
        };

        FloatingActionButton fabCurrentLocation = (FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocation);
        FloatingActionButton fabByAddress = (FloatingActionButton) rootView.findViewById(R.id.fabByAddress);
        FloatingActionButton fabByMapClick = (FloatingActionButton) rootView.findViewById(R.id.fabByMapClick);
        fabCurrentLocation.setOnClickListener(fabMenuClickListener);
        fabByAddress.setOnClickListener(fabMenuClickListener);
        fabByMapClick.setOnClickListener(fabMenuClickListener);

        // Attaches the same listener to every child button of the menu whose id matches one of the
        // three add-to-favorites ids.
        for (int i = 0; i < fabMenuAddToFavorites.getChildCount(); i++) {
            if (fabMenuAddToFavorites.getChildAt(i) instanceof FloatingActionButton) {
                if (fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabCurrentLocation
                        || fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByAddress
                        || fabMenuAddToFavorites.getChildAt(i).getId() == R.id.fabByMapClick
                        ) {
                    fabMenuAddToFavorites.getChildAt(i).setOnClickListener(fabMenuClickListener);
                }

            }

        }


        // The two single-action variants outside the menu share the same listener and id dispatch.
        FloatingActionButton fabCurrentLocationOnly = (FloatingActionButton) rootView.findViewById(R.id.fabCurrentLocationOnly);
        FloatingActionButton fabByAddressOnly = (FloatingActionButton) rootView.findViewById(R.id.fabByAddressOnly);
        fabCurrentLocationOnly.setOnClickListener(fabMenuClickListener);
        fabByAddressOnly.setOnClickListener(fabMenuClickListener);

        return rootView;
    }

    //    Orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        LogUtil.i("");

        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }


    //    SaveState
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        LogUtil.i("");

        // Runs before the super call, so the preferences are written while the fragment is still
        // attached to its activity.
        savePrefs();
        super.onSaveInstanceState(savedInstanceState);
    }


    void savePrefs() {

        getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).edit().apply();
    }


    private void loadPref() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean checkBoxValue = sp.getBoolean("checkbox_preference", false);
        String listPrefValue = sp.getString("edittext_preference", "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) { // Fragment method


        LogUtil.i("savedInstanceState=" + savedInstanceState);


        super.onActivityCreated(savedInstanceState);

        // Fetched here, not earlier, because the activity is needed; updateMyLoc falls back to it
        // when the fused provider has no fix.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
    }


    @Override
    public void onStart() {

        LogUtil.i("");

        super.onStart();

        // If no subclass has built the client yet, it is built here before connecting.
        if (googleApiClient == null) buildGoogleApiClient();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        LogUtil.i("");

        // Builds the Google client if absent, and requests updates only when the client is already
        // connected at this point.
        setUpLocationClientIfNeeded();

        rxSubscriptions = new CompositeSubscription();
    }


    @Override
    public void onPause() {

        LogUtil.i("");

        savePrefs();
        super.onPause();
    }

    @Override
    public void onStop() {

        LogUtil.i("");

        // Updates are removed before disconnecting because stopLocationUpdates checks isConnected;
        // disconnecting first would make it skip the removal.
        stopLocationUpdates();

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }


        // Unsubscribes every tracked Rx subscription and drops the two direct references so that
        // no stale subscriber is reused after restart.
        if (rxSubscriptions != null) {
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
            intervalSubscription = null;
            regionDataIndexSubscriber = null;
        }

        super.onStop();
    }

    @Override
    public void onDetach() {

        LogUtil.i("");

        super.onDetach();
    }

    @Override
    public void onDestroy() {

        LogUtil.i("");

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {

        LogUtil.i("");

        super.onLowMemory();
    }


    /**
     * Returns true when the back press was consumed by closing an open info window, false so the
     * caller handles it normally.
     */
    public boolean onBackPressed() {

        LogUtil.i("");

        if (isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + isInfoWindowShown());
            hideInfoWindow();
            return true;
        }

        return false;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        LogUtil.i("");

    }


    /**
     * Only when the navigation drawer is closed, it sets the wind icon from chbWind, hides the
     * reports item when there are no reports or when isShowReports is false, and shows the
     * station-favorite item only while an info window is open. The hosting activity must be a
     * MapBaseActivity, as the cast is unchecked.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        LogUtil.i("");


        // If the nav drawer is open, hide action items related to the content view
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            if (!chbWind.isChecked()) {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);
            } else {
                menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
            }

            menu.findItem(R.id.menu_MyStations).setEnabled(true);
            menu.findItem(R.id.menu_List).setEnabled(true);

            if (ConstAppollution.Reports.getAllReports().size() == 0 || !AppConfig.Companion.isShowReports()) {
                menu.findItem(R.id.menu_Reports).setVisible(false);
            } else {
                menu.findItem(R.id.menu_Reports).setEnabled(true);
            }

            menu.findItem(R.id.menu_Map).setEnabled(false);
            menu.findItem(R.id.menu_Map).setEnabled(true);

            if (isInfoWindowShown()) {

                menu.findItem(R.id.menu_StationFav).setVisible(true);

            } else {
                menu.findItem(R.id.menu_StationFav).setVisible(false);

            }

        }
    }


    /**
     * Wind returns at once, station-favorite and map fall through to return true, and any other
     * item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        LogUtil.i(item.getTitle().toString());


        switch (item.getItemId()) {
            case R.id.menu_StationFav: {

                LogUtil.i("menu_StationFav");
                break;
            }

            case R.id.menu_Wind:
                return true;

            case R.id.menu_Map:
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }


    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    public void onMenu(View view) {
        getActivity().openOptionsMenu();
    }


    // Check GooglePlayServices
    public boolean checkGooglePlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        // On any result other than SUCCESS the method returns false after either offering the user
        // a fix or giving up.
        if (result != ConnectionResult.SUCCESS) {
            LogUtil.e(googleAPI.getErrorString(result));
            // Resolvable errors get the Play services dialog with request code 100, which the
            // activity's result handling would see.
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result,
                        100).show();
            } else {
                // Unresolvable errors show a dialog and a toast with this message and then finish
                // the hosting activity.
                String s = "This device is not supported.";
                LogUtil.e(s);
                HelperMyViews.showDialog(getActivity(), s);
                HelperMyViews.showToast(getActivity(), s);
                getActivity().finish();
            }
            return false;
        }
        LogUtil.e(googleAPI.getErrorString(result));
        return true;
    }


    /**
     * Wraps the error code in the bundle under the key ERROR_CODE and shows the dialog with the
     * class simple name as its tag.
     */
    private void showErrorDialog(int errorCode) {

        ErrorDialogFragment result = new ErrorDialogFragment();

        Bundle args = new Bundle();
        args.putInt("ERROR_CODE", errorCode);
        result.setArguments(args);

        result.show(getFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * Saves a station as a favorite and confirms it with a dialog that closes itself after about
     * two seconds.
     */
    public void addStationToFavorites(@NonNull Station station) {

        // Swaps the argument for the matching station from regionListGlobal by station id, so the
        // stored name and location come from the loaded region data; with no match the argument is
        // used as given.
        for (Station s : Station.getStationsFromRegions(regionListGlobal)) {
            if (s.getStationId().equals(station.getStationId())) {
                station = s;
                break;
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.added_to_my_stations)
                + station.getName());
        builder.setPositiveButton(R.string.continuee,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

        // The database is opened, written once and closed right away; the row holds the station
        // id, name and location.
        StationFavDbAdapter stationFavDbAdapter = new StationFavDbAdapter(ApplicationMy.getAppContext());
        stationFavDbAdapter.open();
        stationFavDbAdapter.createStationFav(
                station.getStationId(),
                station.getName(),
                station.getLocation()
        );
        stationFavDbAdapter.close();
        // Counts down 2000 ms with 1000 ms ticks that do nothing; onFinish dismisses the
        // confirmation dialog if the user has not already closed it.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                alert.dismiss();
            }
        }.start();
    }


    // =============================================
    // GPS
    // =============================================

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {


        LogUtil.i("");


        // Registers this fragment as both the connection callbacks and the failure listener, so
        // onConnected and onConnectionFailed below receive the client's events.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.e("");
        // Caches whatever fused fix already exists at connect time; this may be null on a device
        // that has no fix yet.
        locationMyLast = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        Location location = locationMyLast;
        if (mTrackingMode == 1)
            startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.e("cause:" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.e("");
    }


    @Override
    public void onLocationChanged(Location location) {
        LogUtil.e("");

        // Stores the newest fix; it is the single place both the update stream and updateMyLoc
        // feed into locationMyLast.
        locationMyLast = location;

    }


    /**
     * Only guards against a null client; the request uses the shared locationRequest, and this
     * fragment receives the results in onLocationChanged.
     */
    protected void startLocationUpdates() {
        LogUtil.e("");

        if (googleApiClient != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, this);

        }
    }


    protected void stopLocationUpdates() {
        LogUtil.e("");
        // Removal needs a connected client, so it is skipped when the client was never built or is
        // already disconnected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }


    private void setUpLocationClientIfNeeded() {

        LogUtil.i("");

        mTrackingMode = 1; // follow mode
        if (googleApiClient == null) buildGoogleApiClient();
        // Updates are only requested when the client is already connected at resume; a freshly
        // built client is not connected here.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            if (mTrackingMode == 1)
                startLocationUpdates();
        }
    }

    public boolean onMyLocationButtonClick() {

        return updateMyLoc();
    }


    /**
     * Looks for a fix in order: the fused provider, then the GPS provider, then the network
     * provider, and passes the first non-null one to onLocationChanged. Returns true in both
     * branches, with or without a fix.
     */
    protected boolean updateMyLoc() {

        LogUtil.e(" MapBaseFragment");

        Location mLastLocation;

        // The fused provider is asked only while the client is connected; the result is null
        // otherwise or when the client has no fix.
        mLastLocation = googleApiClient != null && googleApiClient.isConnected()
                ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;

        if (mLastLocation == null) {
            mLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (mLastLocation == null) {
                mLastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }
        }
        if (mLastLocation != null) {


            LatLng myLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            onLocationChanged(mLastLocation);
            LogUtil.e("MyLocation MY");

            return true;
        } else {
            LogUtil.e("MyLocation DEF");
            return true;
        }


    }

    /**
     * Callback for a click on a station marker's info window; receives the station behind the
     * marker.
     */
    public abstract interface OnInfoWindowMarkerClickListener {
        void OnInfoWindowMarkerClick(Station station);
    }

    /**
     * Callback for a click on one of the map's markers; it carries no data.
     */
    public abstract interface OnMarkerMyClickListener {

        public abstract void OnMarkerMyClick();
    }


    /**
     * Callback fired when a marker's selection is dismissed; it carries no data.
     */
    public abstract interface OnMarkerMyDismissListener {
        public abstract void OnMarkerMyDismiss();
    }


    /**
     * Resets the shared static counter to 0 and returns it.
     */
    public synchronized int progressStatusInit() {
        progressStatus = 0;
        return progressStatus;
    }

    /**
     * Post-increment: returns the value before adding one, so after progressStatusInit the first
     * call returns 0 and leaves the counter at 1.
     */
    public synchronized int progressStatusIncrement() {

        return progressStatus++;
    }

    public synchronized int progressStatusValue() {

        return progressStatus;
    }


    /**
     * Paints the colour legend for a pollutant into a bitmap and sets it as the legend layout's
     * background: a units header at the top, then one colour swatch per range with its lower bound
     * as a label.
     */
    protected void drawLegendByPollId(Integer pollId) {

        LinearLayout llayoutLegend = (LinearLayout) getView().findViewById(R.id.llayoutLegend);

        // Clicking the legend itself slides it out to the right while it is visible and back to
        // the left otherwise.
        llayoutLegend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getVisibility() == View.VISIBLE) {
                    slideToRight(v);
                } else {
                    slideToLeft(v);
                }


            }
        });

        // Initialize our canvas, paint color and brush size
        int widthLLayoutLegend = HelperMyViews.convertToPixels(getActivity(), 50);
        // The bitmap is 50 by 250 units converted to pixels with HelperMyViews.convertToPixels, so
        // its size follows the screen density.
        int heightLLayoutLegend = HelperMyViews.convertToPixels(getActivity(), 250);
        Bitmap bitmapLegend = Bitmap.createBitmap(widthLLayoutLegend, heightLLayoutLegend, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLegend);
        // Fills the whole bitmap with a half-transparent grey, alpha 180, as the legend
        // background.
        canvas.drawARGB(180, 200, 200, 200);

        // Worked example with 15 pixels for textMainSize: heightShapedPoint = 12, and with a 250
        // pixel canvas the swatch area is 250 - 3 * 12 = 214 pixels.
        int textMainSize = (int) HelperMyViews.convertToPixels(getActivity(), 15);
        int heightShapedPoint = Float.valueOf(textMainSize * 0.8f).intValue();
        int lLayoutlegendLayoutWidth = canvas.getWidth();
        int lLayoutlegendLayoutHeigth = canvas.getHeight() - heightShapedPoint * 3;
        // Only place pollId reaches Pickers here; the two array getters that follow take no
        // argument.
        Pickers.getColorHexByValAndPollId((float) 10, pollId);
        String[] colors = Pickers.getColorsArrayByPollId();
        Float[] values = Pickers.getRangesArrayByPollId();
        // Integer division: with 5 colours and a 214 pixel area each box is 214 / 5 = 42 pixels
        // high, and the 4 leftover pixels stay empty.
        int widthBoxPolygon = canvas.getWidth() / colors.length;
        int heightBoxPolygon = lLayoutlegendLayoutHeigth / colors.length;

        float textShiftWidth = 1.1f;
        float textShiftHeigth = 0.2f;

        String units = "  ";
        // Default units come from the region monitor for this pollutant; the cases below can
        // override them.
        Monitor monitor = Monitor.getMonitorForDescription(regionListGlobal, pollId);
        units = monitor.getUnitsWithOutBrackets();

        switch (pollId) {
            // These two ids take their units from the pollutant info with id 37 in the device
            // language, with two trailing spaces; if that info is missing the monitor's units
            // remain.
            case 910:
            case 911:
                PollutantInfo pollutantInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(37);
                if (pollutantInfo != null) {
                    units = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits() + "  ";
                }
                break;
            // These ids show the localized word for index instead of the monitor's units.
            case 61:
            case 62:
            case 69:
            case 75:
                boolean isRedirectMonitor = monitor.isRedirectMonitor();
                units = isRedirectMonitor ? getResources().getString(R.string.index) + "  " : getResources().getString(R.string.index) + "  ";
                break;
            default:
                // Other index pollutants use the units of pollutant info 321 in the device
                // language.
                if (PollutantUtils.isIndexPollutant(pollId)) {
                    units = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(321).getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage()).getUnits();
                }
        }

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.BLUE);
        paintText.setTextSize(0.9f * textMainSize);
        paintText.setTextAlign(Paint.Align.RIGHT);
        // The header is right-aligned at the bitmap's right edge, with its baseline at
        // heightShapedPoint.
        canvas.drawText(" " + units + " ", lLayoutlegendLayoutWidth, heightShapedPoint, paintText);

        heightShapedPoint += heightShapedPoint;// шаг с отступом
        // heightShapedPoint has just doubled, so the first swatch starts below the header: 24
        // pixels in the example above.
        for (int i = 0; i < colors.length; i++) {

            // Swatch i spans x from 0.1 to 1.0 times textMainSize and y from heightShapedPoint + i
            // * box height for one box height; with the example numbers the second swatch covers y
            // 66 to 108.
            RectF rectF = new RectF(textMainSize * 0.1f, heightShapedPoint + i * (lLayoutlegendLayoutHeigth / colors.length), textMainSize, heightShapedPoint + lLayoutlegendLayoutHeigth / colors.length + i * heightBoxPolygon);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(rectF, paint);

            paint.setColor(Color.BLUE);
            paint.setTextSize(0.85f * textMainSize);
            String value = "";
            Float valueFloat = values[i];
            // Whole numbers are printed without a decimal part, so 10.0 becomes "10" while 2.5
            // stays "2.5".
            if (valueFloat == valueFloat.intValue()) {
                value = "" + valueFloat.intValue();
            } else {
                value = valueFloat.toString();
            }

            // With one value per colour the label sits inside its box, one text height plus a
            // fifth of the box below the box top; otherwise labels are drawn near the box top
            // edge.
            if (colors.length == values.length) {
                canvas.drawText(value, textShiftWidth * textMainSize, heightShapedPoint + i * (lLayoutlegendLayoutHeigth / colors.length) + paint.getTextSize() + textShiftHeigth * heightBoxPolygon, paint);
            } else {

                // a color repeated from the previous row gets no label
                if (i >= 1 && colors[i - 1].equals(colors[i])) {
                    value = "";
                }
                canvas.drawText(value, textShiftWidth * textMainSize, heightShapedPoint + i * (lLayoutlegendLayoutHeigth / colors.length) + paint.getTextSize() / 3, paint);
            }

            // After the last swatch, the bottom label is values[i + 1], the extra upper bound of
            // the last range, drawn at the bottom edge of that swatch.
            if (i == colors.length - 1) {
                // When there is no extra value the index is out of bounds; the exception is caught
                // and no bottom label is drawn.
                try {
                    valueFloat = values[i + 1];
                    value = "";
                    if (valueFloat == valueFloat.intValue()) {
                        value = "" + valueFloat.intValue();
                    } else {
                        value = valueFloat.toString();
                    }
                    canvas.drawText(value, textShiftWidth * textMainSize, heightShapedPoint + lLayoutlegendLayoutHeigth / colors.length + i * heightBoxPolygon + paint.getTextSize() / 3, paint);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();

                    if (!pollId.toString().contains("321")) {
                        valueFloat = values[i] * 1.3f;
                    }
                }


            }
        }


        BitmapDrawable d = new BitmapDrawable(getResources(), bitmapLegend);
        // setBackground exists only from API 16 (Jelly Bean); older devices use the earlier
        // setBackgroundDrawable call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            llayoutLegend.setBackground(d);
        } else {
            llayoutLegend.setBackgroundDrawable(d);
        }


    }


    /**
     * Slides the view down by its own height over 500 ms; fillAfter keeps the moved position after
     * the animation, and the visibility is set to GONE right as it starts.
     */
    public void slideToBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }


    /**
     * Same as slideToBottom but moves the view up by its height.
     */
    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Moves the view right by two thirds of its width, for example 100 pixels for a 150 pixel wide
     * view, and sets it GONE as the animation starts.
     */
    public void slideToRight(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                view.getWidth() - view.getWidth() / 3,
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Reverse of slideToRight: starts two thirds of the width to the right, ends at the view's own
     * position, and sets it VISIBLE.
     */
    public void slideToLeft(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                view.getWidth() - view.getWidth() / 3,
                0,
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Animates the view over 1000 ms from where it is on screen to the centre of the display,
     * allowing for the height the map root does not cover.
     */
    private void moveViewToScreenCenter(View view) {
        RelativeLayout root = (RelativeLayout) getView().findViewById(R.id.fragment_map);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The display height minus the root layout's measured height, so it is only right after
        // the root has been laid out.
        int statusBarOffset = dm.heightPixels - root.getMeasuredHeight();

        int originalPos[] = new int[2];
        view.getLocationOnScreen(originalPos);

        // Example: on a 1080 pixel wide display, a 200 pixel wide view gets xDest = 540 - 100 =
        // 440.
        int xDest = dm.widthPixels / 2;
        xDest -= (view.getMeasuredWidth() / 2);
        int yDest = dm.heightPixels / 2 - (view.getMeasuredHeight() / 2) - statusBarOffset;

        // TranslateAnimation takes offsets, so the target point is turned into a delta from the
        // view's current screen position.
        TranslateAnimation anim = new TranslateAnimation(0, xDest - originalPos[0], 0, yDest - originalPos[1]);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    /**
     * Keeps one extreme value per region in regionValueMap. isValueMaxNeed must not be null, as it
     * is unboxed when the region already has a value.
     */
    protected void buildRegionValueMap(int regionId, boolean isMinMax, Boolean isValueMaxNeed, Float value) {
        // keeps one extreme value per region

        if (isMinMax) {
            // Min-max requests leave the map untouched.
            return;
        }

        // The first value seen for a region is stored as it is, whatever the mode.
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
            return;
        }

        if (isValueMaxNeed) {
            // True when the index maximum resource is above the minimum; in that case the smaller
            // value is kept, otherwise the larger one. Example: stored 40, incoming 25, direct
            // order gives 25.
            boolean isMinMaxPolutantDirect = getResources().getInteger(R.integer.indexMaxValue) > getResources().getInteger(R.integer.indexMinValue);
            Float valueFromMap = regionValueMap.get(regionId);
            if (isMinMaxPolutantDirect) {
                if (valueFromMap > value) {
                    regionValueMap.put(regionId, value);
                }
            } else {
                if (valueFromMap < value) {
                    regionValueMap.put(regionId, value);
                }
            }
        } else {
            // Without isValueMaxNeed the larger value always wins: stored 40, incoming 55 gives
            // 55.
            if (regionValueMap.get(regionId) < value) {
                regionValueMap.put(regionId, value);
            }
        }
    }


    /**
     * Region id to the value picked by buildRegionValueMap.
     */
    protected Map<Integer, Float> regionValueMap = new HashMap<>();

    protected String getDefPollIdName() {
        return "Success";
    }

    /**
     * Empty by default; package-private, so only subclasses in this package can override it.
     */
    void drawRegion(Integer regionId, Region region) {

    }


    /**
     * Empty by default; package-private, so only subclasses in this package can override it.
     */
    void mapClear() {
    }

    /**
     * Empty by default; package-private, so only subclasses in this package can override it.
     */
    void initBottomBar() {
    }
}
