package daltara.max.appollution.modules.map;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.Location;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.PollutantLocalInfo;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.ComparatorTestForTransitivity;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.managers.MadadsDropdownOnItemClickListener;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.AddFavoriteLocationFragment;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.ResourceUtils;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.GuideViewSequence;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Besides the map and cluster callbacks, the fragment is also the map's LocationSource: activate
 * hands it the listener of the my-location layer, and onLocationChanged, onConnected and
 * updateMyLoc push location readings into that listener.
 */
public class MapGoogleFragment extends MapBaseFragment implements
        ClusterManager.OnClusterClickListener<StationMarker>,
        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
        ClusterManager.OnClusterItemClickListener<StationMarker>,
        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, LocationSource {
    /**
     * Key under which the MapView's own state bundle is nested inside the fragment's saved state;
     * onSaveInstanceState writes it and onCreateView reads it back for MapView.onCreate.
     */
    static final String MapViewSaveStateKey = "MapViewSaveStateKey";
    /**
     * Marker whose info window was opened last. It is set by onMarkerClick, onClusterItemClick and
     * both info window adapters, and read by back handling, the menu actions, hideInfoWindow and
     * the guide's dashboard step, several of which parse its snippet as a station id.
     */
    public Marker mLastShownInfoWindowMarker;
    /**
     * Null until onMapReady accepts a map; onCreateView sets it back to null, and onMapReady
     * ignores any map while this is non-null.
     */
    public GoogleMap mMap;
    protected Marker lastShownMarker;
    /**
     * Adapter of the dropdown opened last; listPopWinByBtn replaces it on every opening and the
     * item click reads the chosen Madad from it by position.
     */
    AdapterMadad adapterMadad;
    MapView mapView;
    /**
     * The index, meteorology and pollutant mode buttons; their selection is reset whenever a
     * dropdown item is picked, and the info window adapters click them to reload listMadads.
     */
    MapModeButton btInd, btMet, btMez;
    /**
     * Dropdown opened last. The info window adapters call performClick on a mode button, which
     * opens a new popup and stores it here, and then dismiss it straight away.
     */
    ListPopupWindow listPopupWindow;
    OverlayLayer areasLayer;
    /**
     * Read by the Map menu item: while null, the camera fits the bounds from string resources;
     * otherwise it fits this layer's bounding box.
     */
    GeoJsonLayer areaLayer;
    /**
     * Created in onMapReady after mClusterManager; click handlers use it to turn cluster items and
     * clusters into their current map markers.
     */
    StationMarkerRenderer stationMarkerRenderer;
    SharedPreferences prefs;
    /**
     * Entries of the dropdown opened last, filled by btnDropdown and named in listPopWinByBtn.
     * drawIndexMonitorMarker searches it by id and the info windows only list monitors whose
     * pollutant id is in it; it stays null until a menu is opened.
     */
    List<Madad> listMadads;
    /**
     * The single long-press marker; onMapLongClick removes the previous item before adding a new
     * one, so at most one is in the cluster manager at a time.
     */
    StationMarker stationMarkerForForecastOnly;
    Marker markerForForecastOnly;
    /**
     * Id of the view the user guide currently points at; -1 ends the tour.
     */
    int currentTargetViewId;
    MyInfoWindowAdapter myInfoWindowAdapter = new MyInfoWindowAdapter();
    /**
     * Set by updateLayersVisibility: 40 when zoom is above 10, otherwise 50.
     */
    int alphaOfRegionLayerInPercent = 40;
    /**
     * Set to false when either area task finishes.
     */
    boolean isAreaQueryToDo = true;
    boolean isRegionsLoaded = false;
    /**
     * onMarkerClick returns false for this marker so the map handles a tap on it by default.
     */
    private Marker markerUser;
    /**
     * Listener of the map's my-location layer, given by activate and cleared by deactivate; while
     * it is null, readings are only stored in locationMyLast.
     */
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    /**
     * Created in onMapReady; every drawing method adds items to it and calls cluster(), so drawing
     * before the map is ready throws NullPointerException.
     */
    private ClusterManager<StationMarker> mClusterManager;
    private boolean isZooming = false;
    /**
     * Zoom seen at the last camera idle, -1 before the first one. shouldRenderAsCluster clusters
     * only at 9 or below, so the initial -1 also allows clustering; savePrefs stores it when no
     * map exists.
     */
    private float zoomLevelCurr = -1;
    private OnFragmentInteractionListener mListener;
    /**
     * Region id to the chosen extreme value among that region's fresh stations, filled by
     * buildRegionValueMap during a redraw and emptied before and after each full redraw.
     */
    protected Map<Integer, Float> regionValueMap = new HashMap<>();

    public static MapGoogleFragment newInstance() {
        return new MapGoogleFragment();
    }

    public static MapGoogleFragment newInstance(String param1, String param2) {
        MapGoogleFragment fragment = new MapGoogleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.i("");
        super.onAttach(context);
    }

    /**
     * Retains the instance across activity recreation, so fields such as regionListGlobal,
     * btnlastPressed and the Rx subscriptions outlive the views, which are rebuilt in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreateView runs again on a new MapView while old
        // fields stay set; that is why mMap is cleared there.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout, lets the base class initialise its views, creates the MapView from its
     * nested state and wires the five mode buttons to a shared dropdown listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        View view = inflater.inflate(getLayoutId(), container, false);
        view = initViews(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.map);
        // A new map view needs its own map; a retained map belongs to the previous view.
        mMap = null;

        // On a first start there is no saved state, so MapView.onCreate receives null; after
        // recreation it gets only its own nested bundle, not the whole fragment state.
        Bundle mapViewSaveState = null;
        if (savedInstanceState != null) {
            mapViewSaveState = savedInstanceState.getBundle(MapViewSaveStateKey);
        }

        // MapView requires onCreate before getMapAsync or any other lifecycle call;
        // onActivityCreated and onResume request the map later.
        mapView.onCreate(mapViewSaveState);

        // The two water lists are captured by the click listener below; the size checks further
        // down hide their buttons while they hold no entries.
        final List<Madad> listMadadsWater = new ArrayList<>();
        final List<Madad> listMadadsIndexWater = new ArrayList<>();

        // Each known button loads its mode's menu entries into listMadads and opens the dropdown
        // anchored on itself with a title string; ids outside the switch do nothing.
        View.OnClickListener btnDropdown = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btIndex:
                        // The AppConfig menus are built from pollutantModeDrawMap, so the entries
                        // can differ with the current draw mode.
                        listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.index);
                        break;
                    case R.id.btMeteo:
                        listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.meteorologia);
                        break;
                    case R.id.btMezahmim:
                        listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
                        listPopWinByBtn(v, R.string.mezahmim);
                        break;
                    case R.id.btWaterIndex:
                        listMadads = listMadadsIndexWater;
                        listPopWinByBtn(v, R.string.IndexWater);
                        break;
                    case R.id.btWater:
                        listMadads = listMadadsWater;
                        listPopWinByBtn(v, R.string.Water);
                        break;
                }
            }
        };

        // All mode buttons start unselected; on a first start onActivityCreated selects the
        // default one.
        btInd = (MapModeButton) view.findViewById(R.id.btIndex);
        btInd.setSelected(false);
        btInd.setOnClickListener(btnDropdown);

        btMet = (MapModeButton) view.findViewById(R.id.btMeteo);
        btMet.setSelected(false);
        btMet.setOnClickListener(btnDropdown);

        btMez = (MapModeButton) view.findViewById(R.id.btMezahmim);
        btMez.setSelected(false);
        btMez.setOnClickListener(btnDropdown);


        MapModeButton btWaterIn = (MapModeButton) view.findViewById(R.id.btWaterIndex);
        btWaterIn.setSelected(false);
        btWaterIn.setOnClickListener(btnDropdown);

        MapModeButton btWater = (MapModeButton) view.findViewById(R.id.btWater);
        btWater.setSelected(false);
        btWater.setOnClickListener(btnDropdown);

        // A mode with an empty menu has its button hidden; for example an empty meteorology menu
        // removes btMeteo from the bar.
        if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0) {
            btInd.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0) {
            btMet.setVisibility(View.GONE);
        }
        if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0) {
            btMez.setVisibility(View.GONE);
        }

        if (listMadadsIndexWater.size() == 0) {
            btWaterIn.setVisibility(View.GONE);
        }
        if (listMadadsWater.size() == 0) {
            btWater.setVisibility(View.GONE);
        }
        // Following goes through the button panel and attaches the listener
        LinearLayout llstationsmodbuttons = (LinearLayout) view.findViewById(R.id.llStationsModButtons);
        // Every child of the button bar gets the same listener, which repeats the listeners set
        // above for the five known buttons; children with other ids get a listener that does
        // nothing.
        for (int i = 0; i < llstationsmodbuttons.getChildCount(); i++) {
            View childView = llstationsmodbuttons.getChildAt(i);
            childView.setOnClickListener(btnDropdown);
        }


        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Saves the MapView state nested under MapViewSaveStateKey, adds the map's my-location value
     * when a map exists and persists the camera preferences.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("");

        // The nested bundle starts as a copy of outState's current entries; the MapView then adds
        // its own entries to it.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MapViewSaveStateKey, mapViewSaveState);

        // getMyLocation belongs to the map, so it is stored only once onMapReady has set mMap.
        if (mMap != null) {
            outState.putParcelable("myLocation", mMap.getMyLocation());
        }
        savePrefs();
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes zoom, camera centre and map type to the private "Vaymaks" preferences that onMapReady
     * reads back. Without a map, zoom falls back to zoomLevelCurr, which is -1 before the first
     * camera idle, and centre and map type are not written.
     */
    @Override
    void savePrefs() {
        SharedPreferences prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (mMap != null) {
            editor.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
        } else {
            editor.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
        }
        // The default 52 makes an absent LocStart behave like 52, so the centre is then saved too;
        // onMapReady case 52 moves the camera back to it.
        if (prefs.getInt("LocStart", 52) == 52) {
            if (mMap != null) {
                LatLng latLng = mMap.getCameraPosition().target;
                // The double goes through a string into a float, for example 12.345678901 becomes
                // roughly 12.345679, which is the precision the preference keeps.
                editor.putFloat("MAP_CENTER_LAT", Float.valueOf("" + latLng.latitude));//LAT
                editor.putFloat("MAP_CENTER_LON", Float.valueOf("" + latLng.longitude));//LNG
            }
        }
        if (mMap != null) {
            editor.putInt("TILE_PROVIDER", mMap.getMapType());
        }
        // apply writes in the background, so a pause right after still keeps the values.
        editor.apply();
    }

    private void loadPref() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        boolean checkBoxValue = sp.getBoolean("checkbox_preference", false);
        String editTextValue = sp.getString("edittext_preference", "");
    }

    /**
     * Sets up preferences, location manager and, with Play Services, the API client and map
     * request; then asks for the global advisory and, on a first start, selects and labels the
     * default mode button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        int currentapiVersion = Build.VERSION.SDK_INT;
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // The same "Vaymaks" preferences are used by savePrefs, onMapReady and the marker icons.
        prefs = this.getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        locationManager = (LocationManager) this.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Without Play Services neither the API client nor the map request starts here; onResume
        // still calls setUpMapIfNeeded.
        if (checkGooglePlayServices()) {
            buildGoogleApiClient();
            setUpMapIfNeeded();
        }

        // onMapLoaded compares this flag with null to decide whether to run the area query and the
        // start screen.
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }
        // The callback may arrive on another thread and after the fragment is detached, so it
        // returns when there is no activity and moves view work onto the UI thread.
        EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, new Advisory.AdvisoryReceivedListener() {
            @Override
            public void onAdvisoryReceivedListener(Advisory advisory) {
                if (getActivity() == null) return;
                MapGoogleFragment.this.advisoryGlobal = advisory;

                // getActivity is used again inside the Runnable without a new null check, so a
                // detach between posting and running is not covered here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View advisoryrootView = advisoryLayout;

                        final Button btPagerPrev = (Button) advisoryrootView.findViewById(R.id.btPagerPrev);
                        final Button btPagerPlay_Pause = (Button) advisoryrootView.findViewById(R.id.btPagerPlay_Pause);
                        final Button btPagerNext = (Button) advisoryrootView.findViewById(R.id.btPagerNext);
                        final ViewFlipper viewFlipperAdvisory = (ViewFlipper) advisoryrootView.findViewById(R.id.viewFlipperAdvisory);

                        // Default animations slide in from the left and out to the right, the same
                        // pair the Next and Play buttons use.
                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));
                        // One text view per advisory item. With two or more items the flipper
                        // starts auto-flipping every 3000 ms; with one item it stays still and the
                        // play icon is shown.
                        if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {
                            for (Advisory.AdvisoryItem item : advisoryGlobal.getAdvisoryItemList()) {
                                TextView adv = new TextView(getActivity());
                                int padding = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                                adv.setPadding(padding, padding / 2, padding, padding / 2);
                                adv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                adv.setGravity(4);
                                adv.setText(item.toString());
                                adv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                                adv.setAlpha(0.9f);
                                adv.setTextColor(Color.YELLOW);
                                viewFlipperAdvisory.addView(adv);
                            }
                            if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
                                viewFlipperAdvisory.setAutoStart(true);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                viewFlipperAdvisory.startFlipping();
                            } else {
                                viewFlipperAdvisory.setAutoStart(false);
                                viewFlipperAdvisory.setFlipInterval(3000);
                                btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                            }
                        } else {
                            // No advisories: a single more transparent placeholder with the
                            // no-advisories text, no auto-flip and the play icon.
                            TextView adv = new TextView(getActivity());
                            int padding = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), 3);
                            adv.setPadding(padding, padding / 2, padding, padding / 2);
                            adv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            adv.setGravity(4);
                            adv.setText(R.string.No_Current_Advisories);
                            adv.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                            adv.setAlpha(0.5f);
                            adv.setTextColor(Color.YELLOW);
                            viewFlipperAdvisory.addView(adv);
                            viewFlipperAdvisory.setAutoStart(false);
                            viewFlipperAdvisory.setFlipInterval(3000);
                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                        }

                        // Prev and Next change the slide direction, flip one view and stop
                        // auto-flipping; Play/Pause toggles auto-flipping and swaps the icon to
                        // match.
                        View.OnClickListener btnPagerClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btPagerPrev:
                                        // Prev uses the mirrored animation pair so the content
                                        // slides the other way than Next.
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
                                        viewFlipperAdvisory.showPrevious();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                    case R.id.btPagerPlay_Pause:
                                        // Starting again resets the forward animation pair, since
                                        // a Prev click may have left the mirrored pair set.
                                        if (viewFlipperAdvisory.isFlipping()) {
                                            viewFlipperAdvisory.stopFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        } else {
                                            viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                            viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                            viewFlipperAdvisory.startFlipping();
                                            btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));
                                        }
                                        break;
                                    case R.id.btPagerNext:
                                        viewFlipperAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
                                        viewFlipperAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
                                        viewFlipperAdvisory.showNext();
                                        viewFlipperAdvisory.stopFlipping();
                                        btPagerPlay_Pause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
                                        break;
                                }
                            }
                        };

                        // The same listener serves all three pager buttons and tells them apart by
                        // view id.
                        btPagerNext.setOnClickListener(btnPagerClick);
                        btPagerPrev.setOnClickListener(btnPagerClick);
                        btPagerPlay_Pause.setOnClickListener(btnPagerClick);

////SHOW HIDE ADVISORY buttons
                        Button btAdvisory = (Button) getView().findViewById(R.id.btAdvisory);
                        // The advisory button toggles the control row: when it is visible the
                        // flipper rolls out over 500 ms and the row then becomes INVISIBLE,
                        // keeping its space; otherwise flipper and row are shown and the flipper
                        // rolls in over 700 ms.
                        btAdvisory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
////Visibility
                                final LinearLayout visLine = (LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons);
                                if (visLine.getVisibility() == View.VISIBLE) {
                                    // The RollOut animation runs on the flipper, while only the
                                    // control row changes visibility when it ends.
                                    YoYo.with(Techniques.RollOut)
                                            .duration(500)
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    visLine.setVisibility(View.INVISIBLE);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            })
                                            .playOn(viewFlipperAdvisory);
                                } else {
                                    // The flipper is made visible again before RollIn plays on it.
                                    viewFlipperAdvisory.setVisibility(View.VISIBLE);
                                    visLine.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.RollIn)
                                            .duration(700)
                                            .playOn(viewFlipperAdvisory);
                                }
                            }
                        });


                    }
                });
            }

        });
        // Only on a first start: the button with mapModeButtonDefaultResId becomes btnlastPressed,
        // gets the current pollutant name as styled text and is selected. After recreation the
        // retained btnlastPressed is kept.
        if (savedInstanceState == null) {
            btnlastPressed = (MapModeButton) getView().findViewById(mapModeButtonDefaultResId);
            // The name gets a trailing newline and is styled with the primary colour at 0.8
            // relative size.
            SpannableStringBuilder finalMsgSpannable = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName", getResources().getString(R.color.primary), 0.8f);
            btnlastPressed.setText(finalMsgSpannable);
            btnlastPressed.setMapModePollutant(pollutantModeDrawMap.getName());
            btnlastPressed.setSelected(true);
        }
    }

    /**
     * Connects the Google API client here and disconnects it in onStop, so location services run
     * only while the fragment is started.
     */
    @Override
    public void onStart() {
        LogUtil.i("isSavedInstanceState=" + isSavedInstanceState);
        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Resumes the MapView, requests a map if none is set and restarts the periodic region refresh,
     * which onStop unsubscribes.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions() + " regionListGlobal=" + regionListGlobal);
        // The MapView must be resumed together with the fragment so the map renders and handles
        // input.
        mapView.onResume();
        // After a view recreation mMap is null, so a new map is requested here even if
        // onActivityCreated skipped it.
        setUpMapIfNeeded();
        Boolean isUnsub = rxSubscriptions.isUnsubscribed();
        Boolean hasSub = rxSubscriptions.hasSubscriptions();

        // Called on every resume. The subscriber and interval are created when missing and added
        // to rxSubscriptions.
        loadRegions();
    }


    /**
     * Camera preferences are saved before the MapView pauses, while mMap still reflects the
     * current camera.
     */
    @Override
    public void onPause() {
        LogUtil.i("");
        savePrefs();

        mapView.onPause();
        super.onPause();
    }


    /**
     * Stops location updates, disconnects the API client and unsubscribes every Rx subscription,
     * which ends the interval refresh.
     */
    @Override
    public void onStop() {
        LogUtil.i("");
        super.stopLocationUpdates();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        // unsubscribe stops the interval and the data subscriber; clear then removes them from the
        // composite.
        if (rxSubscriptions != null) {
            rxSubscriptions.unsubscribe();
            rxSubscriptions.clear();
        }
        super.onStop();
    }

    /**
     * With mListener null, onButtonPressed no longer forwards anything.
     */
    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        mListener = null;
    }

    /**
     * The MapView is destroyed together with the fragment; its view is not used afterwards.
     */
    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Passes the low-memory signal on to the MapView as well.
     */
    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Request code 22 with RESULT_OK reapplies the map type stored under TILE_PROVIDER, defaulting
     * to the normal map; code 11 and any other code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                break;

            case 22:
                // mMap must be set by then; the call assumes onMapReady has run.
                if (resultCode == Activity.RESULT_OK) {
                    mMap.setMapType(prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL));
                }
                break;
        }
    }

    /**
     * Returns true, consuming the back press, when it closes an open info window; returns false
     * otherwise so the activity handles back.
     */
    @Override
    public boolean onBackPressed() {
        LogUtil.i("");
        if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
            LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + mLastShownInfoWindowMarker.isVisible());
            mLastShownInfoWindowMarker.hideInfoWindow();
            // Unchecking the marker-dismiss checkbox keeps it in step with the closed info window,
            // as in the other places that hide a window.
            chbIsMrkerDism.setChecked(false);
            return true;
        }
        return false;
    }


    /**
     * Forwards the Uri only while the host listener is attached; after onDetach it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtil.i("");
    }

    /**
     * Requires the host activity to be a MapBaseActivity; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        LogUtil.i("");

        super.onPrepareOptionsMenu(menu);
        MapBaseActivity mda = (MapBaseActivity) getActivity();
        mda.mNavigationDrawerFragment.isDrawerOpen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.i(item.getTitle().toString());
        // The superclass is called first and its result ignored; items not handled below call it a
        // second time at the end.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {


            // Toggles the wind checkbox, then redraws all stations so getWindDirection sees the
            // new state and icons switch between arrows and circles.
            case R.id.menu_Wind:
                chbWind.performClick();
                mapClear();
                drawStationsFromGlobalRegions(monPollIdDraw);
                getActivity().invalidateOptionsMenu();
                return true;

            // Adds the station of the last opened marker to favourites, using its snippet as the
            // station id and its title as the name; with no such marker it falls through to the
            // superclass.
            case R.id.menu_StationFav:
                LogUtil.i("menu_StationFav do");
                getActivity().invalidateOptionsMenu();
                if (mLastShownInfoWindowMarker != null) {
                    // Integer.valueOf throws NumberFormatException when the snippet is not a whole
                    // number.
                    int stationId = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                    String stationName = mLastShownInfoWindowMarker.getTitle();
                    Station station = new Station(stationId, stationName);
                    addStationToFavorites(station);
                    return true;
                }
                break;
            // A first press closes an open info window and stops there; otherwise the camera
            // animates to the area bounds.
            case R.id.menu_Map:

                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                    return true;
                }
                // Without an area layer, the bounds come from the south, west, north and east
                // string resources; with one, from its bounding box.
                if (areaLayer == null) {
                    double south = Double.parseDouble(getString(R.string.south));
                    double west = Double.parseDouble(getString(R.string.west));
                    LatLng swBound = new LatLng(south, west);
                    double north = Double.parseDouble(getString(R.string.north));
                    double east = Double.parseDouble(getString(R.string.east));
                    LatLng neBound = new LatLng(north, east);
                    LatLngBounds bounds = new LatLngBounds(swBound, neBound);
                    int displayWidth = getResources().getDisplayMetrics().widthPixels;
                    int displayHeight = getResources().getDisplayMetrics().heightPixels;
                    // Padding is 2% of the screen width, for example 1080 px wide gives (int) 21.6
                    // = 21 px.
                    double padding = 0.02;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, displayWidth, displayHeight, (int) (displayWidth * padding)));
                } else {
                    LogUtil.e("mMap=" + mMap);
                    int displayWidth = getResources().getDisplayMetrics().widthPixels;
                    int displayHeight = getResources().getDisplayMetrics().heightPixels;
                    double padding = 0.02;
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), displayWidth, displayHeight, (int) (displayWidth * padding)));
                }
                // Asks the activity to rebuild the options menu after the camera move.
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMenuSettingsClick() {
        getActivity().openOptionsMenu();
    }

    @Override
    public void onMenu(View v) {
        getActivity().openOptionsMenu();
    }

    /**
     * Sets up the map once: cluster manager and renderer, listeners, UI settings, map type and
     * camera position, then the map-loaded callback.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A map asked for again before the first one arrived (onActivityCreated, then onResume) is set up once.
        if (googleMap != null && mMap == null) {

            LogUtil.e("");
            mMap = googleMap;

            // The cluster manager must exist before the renderer, because the
            // StationMarkerRenderer constructor passes mClusterManager and mMap to its superclass.
            mClusterManager = new ClusterManager<>(getActivity(), mMap);
            stationMarkerRenderer = new StationMarkerRenderer();
            // Reads the clustering flag from resources before the renderer is installed.
            stationMarkerRenderer.setMarkersToCluster();
            mClusterManager.setRenderer(stationMarkerRenderer);
            mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<>());
            // Camera idle and marker clicks go to the cluster manager; it forwards idle events to
            // the renderer, whose onCameraIdle updates zoomLevelCurr.
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);

            // Both marker collections use MyInfoWindowAdapter, so individual stations and cluster
            // markers show the same station table.
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(myInfoWindowAdapter);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            // The map's adapter is the MarkerManager, which picks the adapter of the collection
            // that owns the marker.
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

            // The fragment receives cluster and item clicks as well as their info window clicks.
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);

            mMap.setOnMapClickListener(this);
            mMap.setOnMapLongClickListener(this);

            // The fragment supplies locations to the my-location layer instead of the map's
            // built-in source.
            mMap.setLocationSource(this);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(this);

            // Compass on, zoom buttons off, rotation and tilt gestures and 3D buildings off, pinch
            // zoom and scrolling on.
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(false);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            mMap.setBuildingsEnabled(false);

            mMap.getUiSettings().setMapToolbarEnabled(false);

            // Map type from TILE_PROVIDER, written by savePrefs, with the normal map as default.
            mMap.setMapType(prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL));

            // Resource bounds give the fallback centre and the area for the bounds-fitting cases
            // below.
            double south = Double.parseDouble(getString(R.string.south));
            double west = Double.parseDouble(getString(R.string.west));
            LatLng swBound = new LatLng(south, west);
            double north = Double.parseDouble(getString(R.string.north));
            double east = Double.parseDouble(getString(R.string.east));
            LatLng neBound = new LatLng(north, east);
            LatLngBounds bounds = new LatLngBounds(swBound, neBound);
            LatLng newCenter = bounds.getCenter();
            // Last location is tried from the fused provider when the client is connected, then
            // GPS, then the network provider; each may give null.
            locationMyLast = googleApiClient != null && googleApiClient.isConnected()
                    ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
            if (locationMyLast == null) {
                locationMyLast = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                if (locationMyLast == null) {
                    locationMyLast = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                }
            }
            // A known device location replaces the centre of the bounds.
            if (locationMyLast != null) {
                newCenter = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
            }

            // When LocStart is 52 or absent, the saved centre replaces it again; unsaved
            // coordinates read as 0.
            if (prefs.getInt("LocStart", 52) == 52) {
                newCenter = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
            }
            LogUtil.e("Kent peredIfBounds " + newCenter.toString());

            // If either coordinate is 0 the camera jumps to the bounds; for example no saved
            // centre gives (0, 0) and the bounds are shown.
            if (newCenter.latitude != 0 && newCenter.longitude != 0) {
                LogUtil.e("notBounds " + newCenter.toString());
            } else {
                LogUtil.e("bounds " + bounds.toString());
                int displayWidth = getResources().getDisplayMetrics().widthPixels;
                int displayHeight = getResources().getDisplayMetrics().heightPixels;
                double padding = 0.02;
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, displayWidth, displayHeight, (int) (displayWidth * padding)));
            }

            // This lookup defaults to 54, so with no LocStart saved it fits the bounds without
            // animation.
            switch (prefs.getInt("LocStart", 54)) {
                // With a known location, first animates there at zoom 13 over 3000 ms.
                case 50:
                    if (locationMyLast != null) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()), 13), 3000, null);
                    }
                    // Then animates to the location, or to the chosen centre without one, at the
                    // saved zoom, 12 by default, keeping bearing and tilt of the current camera.
                    LatLng target = locationMyLast != null ? new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()) : newCenter;
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition()).target(
                                            target)
                                            .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12F))
                                            .build()
                            )
                    );
                    break;
                // Restores the saved centre and zoom; coordinates read as 0 when none were saved.
                case 52:
                    LatLng location = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder(mMap.getCameraPosition()).target(
                                    location)
                                    .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12F))
                                    .build()
                    ));
                    break;
                // Keeps whatever position the code above set.
                case 51:
                    break;
                // Fits the resource bounds with 2% padding without animation.
                case 54:
                    int displayWidth = getResources().getDisplayMetrics().widthPixels;
                    int displayHeight = getResources().getDisplayMetrics().heightPixels;
                    double padding = 0.02;
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, displayWidth, displayHeight, (int) (displayWidth * padding)));
                    break;
                // Any other value animates to the bounds with no padding and without passing the
                // screen size.
                default:
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
                    break;
            }
            // Runs once the map has finished loading; on a first start, or when no regions are
            // loaded yet, it starts the area query and may open the favourites screen.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LogUtil.e("");

                    // Switches the activity theme once the map is loaded.
                    getActivity().setTheme(R.style.AppTheme);
                    LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
                    if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
                        areaQuery();

                        SharedPreferences pref = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
                        pref.getInt("ScreenStart", 1);

                        // ScreenStart 2 adds the favourite stations grid over the content frame
                        // with flip animations and puts it on the back stack so back returns to
                        // the map.
                        if (pref.getInt("ScreenStart", 1) == 2) {
                            FragmentGridStations favoriteStations = new FragmentGridStations();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(
                                    R.animator.card_flip_right_in,
                                    R.animator.card_flip_right_out,
                                    R.animator.card_flip_left_in,
                                    R.animator.card_flip_left_out);
                            ft.add(R.id.content_frame, favoriteStations, FragmentGridStations.TAG);
                            ft.addToBackStack(FragmentGridStations.TAG);
                            // commitAllowingStateLoss does not throw when this callback runs after
                            // the activity has saved its state.
                            ft.commitAllowingStateLoss();
                        }
                    }
                }
            });
        } else {
            LogUtil.e("mMap == null Why ?");
        }
    }

    /**
     * Initialises the Maps SDK and requests a map only while none is set; onMapReady also ignores
     * a second delivered map.
     */
    private void setUpMapIfNeeded() {
        MapsInitializer.initialize(this.getActivity());
        LogUtil.e("mMap=" + mMap);
        if (mMap == null) {
            mapView.getMapAsync(this);
        }
    }

    public void updateLayersVisibility() {
        int oldAlpha = alphaOfRegionLayerInPercent;

        // Zoom above 10 gives 40, anything else 50; for example zoom 10 gives 50 and 10.5 gives
        // 40.
        if (zoomLevelCurr > 10) {
            alphaOfRegionLayerInPercent = 40;
        } else {
            alphaOfRegionLayerInPercent = 50;
        }
    }


    /**
     * Unchecks the marker-dismiss checkbox on any tap on the map itself.
     */
    @Override
    public void onMapClick(LatLng point) {
        chbIsMrkerDism.setChecked(false);
    }

    /**
     * Inside the allowed range, a long press puts one placeholder marker with a plus icon at the
     * point; outside the range nothing happens.
     */
    @Override
    public void onMapLongClick(final LatLng point) {
        LogUtil.i("latitude:" + point.latitude + " longitude:" + point.longitude);
        Location location = new Location(point.latitude, point.longitude);

        // The range test is done by AddFavoriteLocationFragment, the same class that later shows
        // the add dialog.
        if (AddFavoriteLocationFragment.isLocationInRange(location, ApplicationMy.getAppContext())) {
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_circle_plus);
            // The previous placeholder is removed first, so only one long-press marker exists at a
            // time.
            if (stationMarkerForForecastOnly != null) {
                mClusterManager.removeItem(stationMarkerForForecastOnly);
                LogUtil.e("removed:Old Marker to add to Fav Stations");
            }
            // The placeholder has an empty name, ConstAppollution.InvalidValue as its id string
            // and Float.MAX_VALUE as its value.
            stationMarkerForForecastOnly = new StationMarker("", ConstAppollution.InvalidValue + "", bm, Float.MAX_VALUE, point);
            markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
            // cluster() re-renders so the new item appears on the map.
            mClusterManager.addItem(stationMarkerForForecastOnly);
            mClusterManager.cluster();
        } else {
            return;
        }
    }

    /**
     * Cluster taps go to onMarkerClick when the renderer has a marker for the cluster.
     */
    @Override
    public boolean onClusterClick(Cluster<StationMarker> cluster) {
        LogUtil.e("cluster:" + cluster);
        // getMarker returns null when the cluster is not drawn as one marker, for example when
        // shouldRenderAsCluster refused it.
        Marker marker = stationMarkerRenderer.getMarker(cluster);
        // Without a cluster marker the code looks for an item at the cluster's exact position and
        // returns false if one is found, leaving the click unhandled.
        if (marker == null) {
            String stationsInCluster = "stationsInCluster:\n";
            for (StationMarker stationMarker : cluster.getItems()) {
                stationsInCluster += stationMarker + "     ";
            }
            LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
            LogUtil.e(stationsInCluster);
            marker = mLastShownInfoWindowMarker;
            for (StationMarker stationMarker : cluster.getItems()) {
                if (stationMarker.getPosition().equals(cluster.getPosition())) {
                    LogUtil.e("found my stationMarker clicked" + stationMarker.toString());
                    marker = stationMarkerRenderer.getMarker(stationMarker);
                    LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
                    LogUtil.e(stationsInCluster);

                    marker = mLastShownInfoWindowMarker;
                    return false;
                }
            }
        }
        // If no item matched, the last shown marker is used, and onMarkerClick returns false when
        // that is null.
        return onMarkerClick(marker);
    }

    /**
     * Opens the station of the tapped cluster info window through the activity, which must
     * implement OnInfoWindowMarkerClickListener.
     */
    @Override
    public void onClusterInfoWindowClick(Cluster<StationMarker> cluster) {
        LogUtil.e("cluster:" + cluster);

        LatLng p = cluster.getPosition();
        // With a cluster marker, its snippet is the station id, which the renderer sets to the top
        // sorted station's id.
        Marker m = stationMarkerRenderer.getMarker(cluster);
        if (m != null) {
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(
                    Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(m.getSnippet())));
            LogUtil.e("marker " + m.getSnippet() + " " + m.getTitle());
        } else {
            // Without one, the station of the last shown marker is opened if any item sits exactly
            // at the cluster position.
            for (StationMarker sm : cluster.getItems()) {
                if (sm.getPosition().equals(p)) {
                    ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(
                            regionListGlobal, null, Integer.valueOf(mLastShownInfoWindowMarker.getSnippet())));
                    LogUtil.e("mLastShownInfoWindowMarker " + mLastShownInfoWindowMarker.getSnippet() + " " + mLastShownInfoWindowMarker.getTitle());
                    break;
                }
            }
        }
    }

    @Override
    public boolean onClusterItemClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        // An item whose id is the string "-9999.0" opens the add-favourite dialog for its position
        // instead of an info window.
        if (stationMarker.getId().equals("-9999.0")) {
            LogUtil.e("Virtual Station clicked to add to favorites");
            Location location = new Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude);
            AddFavoriteLocationFragment.showDialog(getFragmentManager(), location);

            // The rendered marker is removed from the map and the items re-clustered; the click is
            // consumed.
            Marker m = stationMarkerRenderer.getMarker(stationMarker);
            m.remove();
            mClusterManager.cluster();

            return true;
        }
        // The item's marker is remembered before onMarkerClick, which stores it again and opens
        // its window.
        Marker m = stationMarkerRenderer.getMarker(stationMarker);
        mLastShownInfoWindowMarker = m;
        return onMarkerClick(mLastShownInfoWindowMarker);
    }

    @Override
    public void onClusterItemInfoWindowClick(StationMarker stationMarker) {
        LogUtil.e("stationMarker:" + stationMarker);
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(
                regionListGlobal, null, Integer.valueOf(stationMarker.getId())));
    }

    /**
     * Opens a marker's info window and moves the camera so the window fits above it; returns true
     * to consume the tap.
     */
    public boolean onMarkerClick(Marker marker) {
        // A null marker returns false so the map handles the tap by default.
        if (marker == null) return false;
        LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());

        // Taps on the user's own marker are left to the map.
        if (marker == markerUser) return false;
        mLastShownInfoWindowMarker = marker;
        // Checks the marker-dismiss box and tells the activity, which must implement
        // OnMarkerMyClickListener, that a marker was clicked.
        chbIsMrkerDism.setChecked(true);
        ((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();

        // The shift is 1/2.5 of the map layout's height, for example 1000 px gives 400 px.
        int modViewHeight = ((RelativeLayout) (getView().findViewById(R.id.fragment_map))).getHeight();
        Projection projection = this.mMap.getProjection();
        double x_Lat = marker.getPosition().latitude;
        double y_Lng = marker.getPosition().longitude;
        Point markerScreenPosition = projection.toScreenLocation(new LatLng(x_Lat, y_Lng));
        // shift the camera target up so the info window fits above the marker
        Point pointHalfScreenAbove = new Point(markerScreenPosition.x, (int) (markerScreenPosition.y - ((double) (modViewHeight) / 2.5)));
        // The new centre is the point 400 px above the marker on screen, so the marker ends up 400
        // px below the centre, at y 900 in a 1000 px view, leaving room for the window.
        LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);
        // The window is shown before the camera starts moving.
        marker.showInfoWindow();
        CameraUpdate center = (CameraUpdateFactory.newLatLng(aboveMarkerLatLng));
        mMap.animateCamera(center);

        return true;
    }

    /**
     * Opens the station named by the marker's snippet through the activity; the snippet must be a
     * whole number.
     */
    public void onInfoWindowClick(Marker marker) {
        LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(
                Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getSnippet())));
    }

    /**
     * Reports false when no marker has been shown yet.
     */
    @Override
    public Boolean isInfoWindowShown() {
        if (mLastShownInfoWindowMarker != null) {
            return mLastShownInfoWindowMarker.isInfoWindowShown();
        } else {
            return false;
        }
    }

    /**
     * Requires a previously shown marker; with none the call throws NullPointerException.
     */
    @Override
    public void hideInfoWindow() {
        chbIsMrkerDism.setChecked(false);
        mLastShownInfoWindowMarker.hideInfoWindow();
    }

    /**
     * Requires the map; before onMapReady mMap is null.
     */
    @Override
    public void setMapType(int typeId) {
        mMap.setMapType(typeId);
    }

    /**
     * After the base class handles the connection, the last known location is pushed to the
     * my-location layer if both exist.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtil.i("");
        super.onConnected(bundle);
        if (locationMyLast != null && onLocationChangedListener != null) {
            onLocationChangedListener.onLocationChanged(locationMyLast);
        }

    }

    /**
     * Forwards the reading to the map layer when it is active, then keeps it as locationMyLast for
     * the next camera setup.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        LogUtil.e("");
        if (onLocationChangedListener != null) {
            onLocationChangedListener.onLocationChanged(location);
        }
        locationMyLast = location;
    }

    /**
     * Called by the map when the my-location layer is enabled; from then on readings reach the
     * map.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        LogUtil.e("");
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * The map stops listening; readings are only stored from here on.
     */
    @Override
    public void deactivate() {
        LogUtil.e("");
        this.onLocationChangedListener = null;
    }

    /**
     * Returning true marks the click as handled, so the map's own camera move is skipped and
     * updateMyLoc's animation runs instead.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return updateMyLoc();
    }

    /**
     * Finds the current location and animates to it at zoom 13 over 2000 ms, also forwarding it to
     * the map layer; with no location it only logs.
     */
    @Override
    protected boolean updateMyLoc() {
        LogUtil.e("");
        // Same fallback order as onMapReady: fused provider when connected, then GPS, then
        // network.
        android.location.Location myLocation = googleApiClient != null && googleApiClient.isConnected()
                ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
        if (myLocation == null) {
            myLocation = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (myLocation == null) {
                myLocation = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
        }
        // Calling onLocationChanged also updates locationMyLast.
        if (myLocation != null) {
            LatLng latLongSavedMyLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLongSavedMyLocation, 13), 2000, null);
            onLocationChanged(myLocation);
            LogUtil.e("MyLocation MY");
        } else {
            LogUtil.e("MyLocation DEF");
        }
        return true;//allows to show location button
    }


    /**
     * Opens the dropdown of one mode button over listMadads, filling each entry's name and
     * description from the pollutant info for the device language, and on a pick switches the map
     * to that parameter.
     */
    public void listPopWinByBtn(final View v, final int stringIdForSelect) {

        // A new popup is created on every opening and replaces the field.
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
        final MapModeButton btnPressed = (MapModeButton) getView().findViewById(v.getId());
        // The pressed button is selected while its popup is open; dismissal deselects it unless it
        // is the active mode button.
        btnPressed.setSelected(true);
        final PollutantsInfo pollutantsInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();
        for (Madad madad : listMadads) {
            int pollutantId = madad.getMadadId();
            // Index entries carry an index id; converting it finds the pollutant whose info holds
            // the name.
            if (PollutantUtils.isIndexPollutant(pollutantId)) {
                pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(madad.getMadadId());
            }
            PollutantInfo pollutantInfo = pollutantsInfo.getPollutantInfoByPolId(pollutantId);
            // Entries without pollutant info keep the name and description they already have.
            if (pollutantInfo != null) {
                PollutantLocalInfo pollutantLocalInfo = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());
                madad.setMadadName(pollutantLocalInfo.getName());
                madad.setMadadDescription(pollutantLocalInfo.getDescription());
            }
        }
        // A new adapter is built for the list and the button id.
        adapterMadad = new AdapterMadad(getActivity(), listMadads, v.getId());
        adapterMadad.setMadadList(listMadads);

        listPopupWindow.setAdapter(adapterMadad);
        // The popup hangs under the button and takes its width, with a 10 px vertical offset.
        listPopupWindow.setAnchorView(v);
        listPopupWindow.setWidth(btnPressed.getWidth());
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setVerticalOffset(10);
        listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
        listPopupWindow.setModal(true);
        // Identity check: the active mode button stays selected after its own popup closes.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (btnPressed != btnlastPressed) {
                    btnPressed.setSelected(false);
                }
            }
        });

        // Picking an item closes any open info window and the popup, deselects every button, then
        // redraws the map for the chosen parameter.
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (mLastShownInfoWindowMarker != null && mLastShownInfoWindowMarker.isInfoWindowShown()) {
                    mLastShownInfoWindowMarker.hideInfoWindow();
                    chbIsMrkerDism.setChecked(false);
                }
                listPopupWindow.dismiss();
                LinearLayout llstationsmodbuttons = (LinearLayout) getView().findViewById(R.id.llStationsModButtons);
                // Every child of the bar is deselected, then the three stored buttons, before the
                // pressed one is selected again.
                for (int nx = 0; nx < llstationsmodbuttons.getChildCount(); nx++) {
                    llstationsmodbuttons.getChildAt(nx).setSelected(false);
                }
                btInd.setSelected(false);
                btMet.setSelected(false);
                btMez.setSelected(false);

                // The pressed button shows the chosen entry's name and becomes the active mode
                // button, which the info windows read.
                btnPressed.setMapModePollutant(adapterMadad.getItem(position).getMadadName()).setSelected(true);
                btnlastPressed = btnPressed;
                // Old markers are removed before the redraw; drawStationsFromGlobalRegions adds
                // and does not remove.
                mapClear();
                monPollIdDraw = adapterMadad.getItem(position).getMadadId();
                // The draw mode is set from the chosen id, its name, the mode derived from the
                // button id and the entry's targets, which drawStation filters categories by.
                pollutantModeDrawMap.initialise(monPollIdDraw, adapterMadad.getItem(position).getMadadName(), PollutantModeDrawMap.Utils.initDrawMapMode(btnPressed.getId()), adapterMadad.getItem(position).getMadadTargets());
                drawStationsFromGlobalRegions(monPollIdDraw);
            }
        });
        listPopupWindow.show();
        // The list view only exists once the popup is shown; its scrollbar then stays visible.
        if (listPopupWindow.isShowing()) {
            ListView listView = listPopupWindow.getListView();
            listView.setScrollbarFadingEnabled(false);
        }
    }


    /**
     * Builds a focusable popup, 250 px wide, around a list view; as a side effect listMadads is
     * replaced by a new two-entry list.
     */
    public PopupWindow popupWindowMadads() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewMadads = new ListView(getActivity());
        listViewMadads.setScrollbarFadingEnabled(false);

        // set our adapter and pass our pop up window contents
        AdapterMadad adapter = new AdapterMadad(getActivity(), new ArrayList<Madad>());
        listViewMadads.setAdapter(adapter);
        listMadads = new ArrayList<Madad>();
        listMadads.add(new Madad(1, "co", "co2"));
        listMadads.add(new Madad(1, "ck", "ck2"));

        adapter.setMadadList(listMadads);
        adapter.notifyDataSetChanged();

        // set on item selected
        listViewMadads.setOnItemClickListener(new MadadsDropdownOnItemClickListener());

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth(250);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // set the list view as pop up window content
        popupWindow.setContentView(listViewMadads);
        return popupWindow;
    }


    /**
     * Every list element is checked until one matches. Pollutant 20 is never added. An empty list
     * gives true for a valid monitor.
     */
    public Boolean isToAddMadadToList(List<Madad> l, Monitor m) {
        Boolean toAdd = false;
        if (m != null && m.getPollutantId() != null && m.getName() != null) {
            toAdd = true;
            Iterator<Madad> i = l.iterator();
            while (i.hasNext()) {
                Madad data = i.next();
                // For ids [5, 7]: monitor 7 gives false at the second element, 9 gives true after
                // both, and 20 gives false at the first; with an empty list the loop does not run,
                // so even 20 gives true.
                if (data.getMadadId().equals(m.getPollutantId()) || m.getPollutantId().equals(20)) {
                    toAdd = false;
                    break;
                } else {
                    toAdd = true;
                }
            }
        }

        return toAdd;
    }

    /**
     * Unlike the Monitor overload, the result starts false and becomes true only inside the loop,
     * so an empty list gives false, and pollutant 20 is not treated specially.
     */
    public Boolean isToAddMadadToList(List<Madad> l, IndexValue m) {
        Boolean toAdd = false;
        if (m != null && m.getPollutantId() != null && m.getPollutantName() != null) {
            Iterator<Madad> i = l.iterator();
            while (i.hasNext()) {
                Madad data = i.next();
                if (data.getMadadId().equals(m.getPollutantId())) {
                    toAdd = false;
                    break;
                } else {
                    // For ids [5, 7] an index value for 9 gives true, one for 5 gives false.
                    toAdd = true;
                }
            }
        }

        return toAdd;
    }


    /**
     * Draws every region of regionListGlobal for one parameter; callers clear old markers first
     * with mapClear, since this only adds.
     */
    protected void drawStationsFromGlobalRegions(Integer pollId) {
        // The region value map is rebuilt by this pass and emptied again after it.
        regionValueMap.clear();
        drawLegendByPollId(pollId);
        for (Region region : regionListGlobal) {
            drawRegion(pollId, region);
        }
        regionValueMap.clear();
    }

    /**
     * Draws one region's stations, then clusters once, so the renderer sees all of them together.
     */
    @Override
    protected void drawRegion(Integer pollId, Region region) {
        for (Station station : region.getStationsList()) {
            drawStation(pollId, station);
        }
        mClusterManager.cluster();
    }

    /**
     * Keeps one value per region from stations that are not outdated: the first value is stored,
     * then index values keep the smaller or larger one by resource direction and other values keep
     * the largest.
     */
    @Override
    protected void buildRegionValueMap(int regionId, boolean isOutdated, Boolean isIndex, Float value) {
        if (isOutdated) {
            return;
        }
        if (regionValueMap.get(regionId) == null) {
            regionValueMap.put(regionId, value);
        } else if (isIndex) {
            // When indexMaxValue is above indexMinValue, the smaller value is kept; for example
            // stored 60 and a new 40 gives 40.
            boolean isIndexMaxIsMaximum = getResources().getInteger(R.integer.indexMaxValue) > getResources().getInteger(R.integer.indexMinValue);
            Float change = regionValueMap.get(regionId);
            if (isIndexMaxIsMaximum ? change > value : change < value) {
                regionValueMap.put(regionId, value);
            }
        } else if (regionValueMap.get(regionId) < value) {
            regionValueMap.put(regionId, value);
        }
    }

    /**
     * Adds one station's marker for the parameter, routing index ids to drawIndexMonitorMarker and
     * other ids to drawMonitorMarker with the station's monitor for that pollutant.
     */
    protected void drawStation(Integer pollId, Station station) {
        Boolean isIndexPollutant = PollutantUtils.isIndexPollutant(pollId);
        // If the draw mode has a category list, a station is skipped unless its category or the
        // empty string is in the list; "" in the list lets every category through.
        if (pollutantModeDrawMap.getCategoriesList() != null && !pollutantModeDrawMap.getCategoriesList().contains(station.getCategory()) && !pollutantModeDrawMap.getCategoriesList().contains("")) {
            return;
        }
        // Inactive stations and stations with an empty location get no marker.
        if (station.getActive() && !station.getLocation().isEmpty()) {
            if (isIndexPollutant) {
                drawIndexMonitorMarker(station, station.getIndexLatest(), pollId, isIndexPollutant);
            } else {
                drawMonitorMarker(station, station.getMonitorByPollutantId(pollId), isIndexPollutant);
            }
        }
    }

    /**
     * Adds a station marker coloured by an index value: the worst index for 321, otherwise the
     * index matched to the selected menu entry.
     */
    protected void drawIndexMonitorMarker(Station station, IndexDateEntry index, Integer pollId, Boolean isIndexPollutant) {
        // No latest index, no worst index, or a worst index of -9999 means no marker.
        if (index == null || index.getWorstIndex() == null || index.getWorstIndex().getIndexValue() == -9999) {
            return;
        }
        // The station must also hold an index for the requested id.
        if (station.getIndexByPollutantId(pollId) == null) {
            return;
        }
        // Returns 400, meaning no arrow, unless wind display is on and the station has a valid
        // wind reading.
        long windDirection = getWindDirection(station);
        IndexDateEntry lastIndex = station.getIndexLatest();
        // Outdated only when the date is out of range and the worst value is not -9999; an
        // in-range date or a -9999 value both give false.
        boolean isOutdated = DateUtils.isInRangeByMinutes(lastIndex.getDate()) ? false : lastIndex.getWorstIndex().getValue() == -9999 ? false : true;
        String haveMadadText = "";
        IndexValue ind = new IndexValue();
        int cd = Color.WHITE;

        // For ids other than 321, the menu name comes from listMadads, which must be loaded.
        if (!(pollId == 321)) {
            // If no entry matches, haveMadadText stays empty, and since every name starts with "",
            // the first valid index of the station is taken.
            for (int u = 0; u < listMadads.size(); u++) {
                if (listMadads.get(u).getMadadId().equals(pollId)) {
                    haveMadadText = listMadads.get(u).getMadadName();
                    break;
                }
            }

            Integer pollIdwater = PollutantUtils.getPollutantIdFromIndexPollId(pollId);
            List<IndexValue> indexesAll = lastIndex.getIndexes();
            for (IndexValue ia : indexesAll) {
                // The first index matching the converted pollutant id or the name prefix, with a
                // value other than -9999, sets colour and value.
                if (ia.getPollutantId().equals(pollIdwater) || ia.getPollutantName().startsWith(haveMadadText)) {
                    if (ia.getIndexValue() != -9999) {
                        cd = Color.parseColor(ia.getColor());
                        ind = ia;
                        break;
                    }
                }
            }
        } else {//pollId = worst 321
            // For 321 the worst index gives value and colour directly.
            ind = lastIndex.getWorstIndex();
            cd = Color.parseColor(ind.getColor());
        }
        // Color.WHITE equals -1 as an int, so no marker is drawn when no index matched, leaving
        // the colour white, or when the index colour parses to white.
        if (cd != -1) {
            if (ind.getIndexValue() != -9999) {
                // Outdated markers carry -9999 as value; the icon itself is drawn from the
                // outdated flag.
                float indv = isOutdated ? -9999 : ind.getIndexValue("Kent").floatValue();
                StationMarker stationMarker;
                Bitmap icForStation = getBitmapGraphicForStation(isOutdated, isIndexPollutant, (float) ind.getIndexValue("Kent").intValue(), cd, windDirection);
                stationMarker = new StationMarker(station.getName(), station.getStationId().toString(), icForStation, indv, new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                mClusterManager.addItem(stationMarker);
                // The region value uses the raw index value and is skipped for outdated stations
                // inside buildRegionValueMap.
                buildRegionValueMap(station.getRegionId(), isOutdated, isIndexPollutant, ind.getIndexValue());
            }
        }
    }

    /**
     * Adds a station marker for one monitor, coloured by its latest value and the pollutant's
     * colour scale.
     */
    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndexPollutant) {
        if (monitor == null) return;
        // Monitors that fail isMonitorGoodToShow under the configured show-invalid rule are
        // skipped.
        if (!monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) return;
        MonitorValue monitorValue = monitor.getMonitorLatestValue();
        // Same rule as for indexes: outdated only when the date is out of range and the value is
        // not -9999.
        boolean isOutdated = DateUtils.isInRangeByMinutes(monitorValue.getDate()) ? false : monitorValue.getValue() == -9999 ? false : true;
        long windDirection = getWindDirection(station);

        int cd = Color.WHITE;
        // A redirect monitor takes its colour from another monitor of the same pollutant found
        // with the second argument true; when none exists the colour is picked for value 0.
        if (monitor.isRedirectMonitor()) {
            Monitor monitor1 = station.getMonitorByPollutantId(monitor.getPollutantId(), true);
            Float value1 = monitor1 != null ? monitor1.getMonitorLatestValue().getValue() : 0f;
            cd = Color.parseColor(Pickers.getColorHexByValAndPollId(value1, monitor.getPollutantId()));
        } else {
            cd = Color.parseColor(Pickers.getColorHexByValAndPollId(monitor.getMonitorLatestValue().getValue(), monitor.getPollutantId()));
        }
        // An invalid latest value always marks the marker as outdated, whatever its date.
        if (monitor.getMonitorLatestValue().isValid() == false) {
            isOutdated = true;
        }

        // The same white test as for index markers: a value whose colour is white gets no marker.
        if (cd != -1) {
            // The value is read as a whole number or a decimal depending on the monitor's float
            // setting.
            Float value = monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            StationMarker stationMarker = new StationMarker(station.getName(), station.getStationId().toString(), getBitmapGraphicForStation(isOutdated, isIndexPollutant, value, cd, windDirection), isOutdated ? -9999 : value, new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
            mClusterManager.addItem(stationMarker);
            // The region value uses the raw latest value.
            buildRegionValueMap(station.getRegionId(), isOutdated, isIndexPollutant, monitorValue.getValue());
        }
    }

    /**
     * Chooses a station icon: grey "--" circle for outdated or absent values, a smiley gradient
     * for index values when IndexAs is 1, a 45 px arrow when a wind direction is known, otherwise
     * a 30 px coloured circle.
     */
    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean isOutdated, boolean isIndexPollutant, Float valueOrNumber, int color, Long windDirection) {
        if (getActivity() == null) {
            LogUtil.e("activity==null");
        }
        Bitmap icForStation;

        // null and -9999 are both shown as "--" in grey, 30 by 30.
        if (isOutdated || valueOrNumber == null || valueOrNumber == -9999) {
            icForStation = HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        } else {
            // IndexAs defaults to 2, so the smiley is used only after the setting is changed to 1.
            if (isIndexPollutant && prefs.getInt("IndexAs", 2) == 1) {
                // The colour becomes a hex string, for example 0xFF00FF00 gives "#ff00ff00".
                IndexValue indexValueFake = new IndexValue("pName", 321, "units", valueOrNumber, valueOrNumber, "#" + Integer.toHexString(color), "desc", 0);
                SmileGradientDrawable exampleGradientForMap = new SmileGradientDrawable(getActivity(), indexValueFake);
                icForStation = exampleGradientForMap.toBitmap();
            } else if (windDirection != 400F) {
                // Whole-number values drop the decimal part, for example 42.0 shows "42" while
                // 42.5 shows "42.5".
                if (Validations.isInteger(valueOrNumber)) {
                    icForStation = HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + valueOrNumber.intValue(), color, windDirection);
                } else {
                    icForStation = HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + valueOrNumber, color, windDirection);
                }
            } else {
                // Same whole-number rule for the plain circle.
                if (Validations.isInteger(valueOrNumber)) {
                    icForStation = HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + valueOrNumber.intValue(), color);
                } else {
                    icForStation = HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + valueOrNumber, color);
                }
            }
        }
        return icForStation;
    }

    /**
     * Returns the rounded value of the first active pollutant-20 monitor with a valid latest value
     * when the wind checkbox is on; otherwise 400.
     */
    protected long getWindDirection(Station station) {
        long windDirection = 400;
        if (chbWind.isChecked()) {
            for (Monitor mon : station.getMonitors()) {
                if (mon.getPollutantId() == 20 && mon.isActive() && mon.getMonitorLatestValue() != null && mon.getMonitorLatestValue().isValid()) {
                    // Rounding gives whole degrees, for example 247.6 gives 248.
                    windDirection = Math.round(mon.getMonitorLatestValue().getValue());
                    return windDirection;
                }
            }
        }
        return windDirection;
    }

    /**
     * Removes every "321" from the string and parses the rest; for example "3217" gives 7 and
     * "1321" gives 1. A string without 321 gives null.
     */
    @Nullable
    public static Integer getPollutantIdFromIndexPollutantId(
            List<Madad> listMadads, final String pollutantId) {
        if (pollutantId.contains(String.valueOf(321))) {
            // A string that is exactly "321" leaves "", and Integer.valueOf then throws
            // NumberFormatException.
            return Integer.valueOf(pollutantId.replaceAll(String.valueOf(321), ""));
        } else {
            return null;
        }
    }

    /**
     * Sets a MarkerOptions icon by the same rules as getBitmapGraphicForStation, but rounds the
     * value with Math.round, for example 42.5 gives "43", and draws a 50 px arrow.
     */
    protected MarkerOptions getGraphicForStation(MarkerOptions m, boolean isIndexPollutant, Float value, int color, Long windDirection) {
        if (value != null && value != -9999) {
            // The smiley here uses a fixed colour resource rather than the passed colour.
            if (isIndexPollutant && prefs.getInt("IndexAs", 2) == 1) {
                IndexValue indexValueFake = new IndexValue("pName", 321, "units", value, value, ApplicationMy.getAppContext().getString(R.color.HotPink), "desc", 0);
                SmileGradientDrawable exampleGradientForMap = new SmileGradientDrawable(getActivity(), indexValueFake);
                return m.icon(BitmapDescriptorFactory.fromBitmap(exampleGradientForMap.toBitmap()));
            } else if (windDirection != 400F) {
                return m.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawArrowText(getActivity(), 50, 50, "" + Math.round(value), color, windDirection)));
            } else {
                return m.icon(BitmapDescriptorFactory.fromBitmap(HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + Math.round(value), color)));
            }
        } else {
            // Absent or -9999 values get the grey "--" circle.
            return m.icon(BitmapDescriptorFactory.fromBitmap(new BitmapDrawable(getResources(), HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY)).getBitmap()));
        }
    }

    protected void drawRegionsWithIndexColor(List<Region> regions) {
        for (Region region : regions) {
            drawRegionWithIndexColor(region);
        }
    }

    protected void drawRegionWithIndexColor(Region region) {
    }

    protected void fillRegionUidArea(Region region) {
    }

    /**
     * onCreateView inflates this layout and looks up the map and mode buttons in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_google;
    }

    protected void zoomToLocation(android.location.Location location, double zoom) {
    }

    /**
     * Runs the area overlay task with a raw resource id; when it finishes it marks the query done
     * and calls loadRegions.
     */
    public void areaQuery() {
        AsyncAreasQueryTask asyncAreasQueryTask = new AsyncAreasQueryTask();
        asyncAreasQueryTask.execute(R.raw.basins_extra_small);
    }

    public class LoadAllMadads extends AsyncTask<String, Void, List<Madad>> {

        @Override
        protected List<Madad> doInBackground(String... args) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Madad> result) {
            super.onPostExecute(result);
            adapterMadad.setMadadList(result);
            adapterMadad.notifyDataSetChanged();
        }

        /**
         * Reads the "Id", "Name" and "Desc" keys; a missing key or wrong type throws
         * JSONException.
         */
        private Madad convertMadad(JSONObject jo) throws JSONException {
            Madad madad;
            int id = jo.getInt("Id");
            String name = jo.getString("Name");
            String description = jo.getString("Desc");
            madad = new Madad(id, name, description);
            return madad;
        }
    }

    /**
     * интерфейс для передачи данных из фрагмента наружу, нужен для активити
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Info window adapter that keeps one popup view and rebuilds it only when a different marker
     * is shown; MarkerCallback adds forecast charts to that view.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener,
            GoogleMap.OnInfoWindowCloseListener {
        /**
         * Cached window view; MarkerCallback finds the table in it and adds its chart below.
         */
        private View popup = null;
        private LayoutInflater inflater = null;
        /**
         * Marker the cached popup was built for; compared by marker id.
         */
        private Marker lastMarker = null;

        PopupAdapter(Context context, LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns the cached popup for the same marker; for a new one it inflates a fresh layout,
         * finds the station by snippet and fills title, index badge and value table for the active
         * mode.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            mLastShownInfoWindowMarker = marker;
            // The first call inflates once even when the marker check below inflates again.
            if (popup == null) {
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
            }
            // rebuild the window only when a different marker is shown
            if (lastMarker == null || !lastMarker.getId().equals(marker.getId())) {
                lastMarker = marker;
                popup = inflater.inflate(R.layout.layout_marker_info_window, null);
                // An empty Station is kept when no station has the snippet's id, so the code below
                // works on a station without data.
                Station station = new Station();
                // Integer.parseInt needs a numeric snippet; every station of every region is
                // scanned until the first match.
                for (Station s : Station.getStationsFromRegions(regionListGlobal)) {
                    if (s.getStationId() == Integer.parseInt(marker.getSnippet())) {
                        station = s;
                        break;
                    }
                }
                String title = marker.getTitle();
                TextView tvTitle = (TextView) popup.findViewById(R.id.title);
                if (title != null) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText("TitleProblema");
                }
                ImageView imgInd = (ImageView) popup.findViewById(R.id.btnIndexImg);
                TextView tvInd = (TextView) popup.findViewById(R.id.tvInd);
                TextView tvIndKoteret = (TextView) popup.findViewById(R.id.tvIndKoteret);
                // The index badge shows only in index mode with a valid worst index; otherwise its
                // three views are removed from layout.
                if (R.id.btIndex == btnlastPressed.getId()) {
                    if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue() != -9999) {
                        tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString());
                        imgInd.setBackground(new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex()));
                    } else {
                        tvIndKoteret.setVisibility(View.GONE);
                        tvInd.setVisibility(View.GONE);
                        imgInd.setVisibility(View.GONE);
                    }
                } else {
                    tvIndKoteret.setVisibility(View.GONE);
                    tvInd.setVisibility(View.GONE);
                    imgInd.setVisibility(View.GONE);
                }
                String snippet = marker.getSnippet();
                TextView tvSnippet = (TextView) popup.findViewById(R.id.snippet);
                if (snippet != null) {
                    tvSnippet.setText(snippet);
                } else {
                    tvSnippet.setText("SnippetProblema");
                }
                TableLayout tableLayoutPollutants = (TableLayout) popup.findViewById(R.id.tableLayout1);
                // The table is emptied before rows are added.
                tableLayoutPollutants.removeAllViews();
                TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
                ((TextView) popup.findViewById(R.id.tvToDateTime)).setVisibility(View.GONE);
                ((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.GONE);
                // Rows depend on the active mode button: index values, sorted meteorology
                // monitors, or valid pollutant and water monitors.
                switch (btnlastPressed.getId()) {
                    case R.id.btIndex:
                        // With no menu loaded, clicking the mode button fills listMadads, and its
                        // popup is dismissed at once.
                        if (listMadads == null) {
                            btInd.performClick();
                            listPopupWindow.dismiss();
                        }
                        // The header row and date appear only before the first valid index, so a
                        // station without valid values shows an empty table.
                        if (station.getIndexLatest() != null) {
                            boolean isFirstRow = true;
                            for (IndexValue indV : station.getIndexLatest().getIndexes()) {
                                if (indV.getIndexValue() != -9999) {
                                    if (isFirstRow) {
                                        isFirstRow = false;
                                        tvDateTime.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                        tableLayoutPollutants.addView(buildHeadersTableRow(tableLayoutPollutants, null, null, null));
                                    }
                                    // Each index row pairs the value with the station's monitor of
                                    // that pollutant, which may be null.
                                    tableLayoutPollutants.addView(buildMonitorTableRow(tableLayoutPollutants, station, station.getMonitorByPollutantId(indV.getPollutantId()), indV));
                                }
                            }
                        }
                        break;
                    case R.id.btMeteo:
                        if (listMadads == null) {
                            btMet.performClick();
                            listPopupWindow.dismiss();
                        }
                        // Monitors are put in the order of the menu's pollutant ids, with
                        // monPollIdDraw also passed in, before the rows are built.
                        station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                        boolean isFirstRowMeteo = true;
                        for (Monitor mon1 : station.getMonitors()) {
                            if (mon1 != null && mon1.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                                if (isFirstRowMeteo) {
                                    isFirstRowMeteo = false;
                                    tvDateTime.setText(DateUtil.dateToString(mon1.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayoutPollutants.addView(buildHeadersTableRow(tableLayoutPollutants, null, null, null));
                                }
                                // A monitor gets one row per menu entry with its pollutant id, so
                                // duplicate entries would give duplicate rows.
                                for (Madad madad : listMadads) {
                                    if (madad.getMadadId().equals(mon1.getPollutantId())) {
                                        tableLayoutPollutants.addView(buildMonitorTableRow(tableLayoutPollutants, station, mon1, null));
                                    }
                                }
                            }
                        }
                        break;
                    // Pollutant and water modes share the branch; water mode uses the water menu,
                    // which may be empty and then gives no rows.
                    case R.id.btMezahmim:
                    case R.id.btWater:
                        if (listMadads == null) {
                            btMez.performClick();
                            listPopupWindow.dismiss();
                        }
                        boolean isFirstRowMezahmim = true;
                        for (Monitor mon1 : station.getMonitors()) {
                            // Here only valid latest values other than -9999 are listed, instead
                            // of the isMonitorGoodToShow rule used for meteorology.
                            if (mon1 != null && mon1.getMonitorLatestValue() != null && mon1.getMonitorLatestValue().isValid() && mon1.getMonitorLatestValue().getValue() != -9999) {
                                if (isFirstRowMezahmim) {
                                    isFirstRowMezahmim = false;
                                    tvDateTime.setText(DateUtil.dateToString(mon1.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                    tableLayoutPollutants.addView(buildHeadersTableRow(tableLayoutPollutants, null, null, null));
                                }
                                for (Madad madad : listMadads) {
                                    if (madad.getMadadId().equals(mon1.getPollutantId())) {
                                        tableLayoutPollutants.addView(buildMonitorTableRow(tableLayoutPollutants, station, mon1, null));
                                    }
                                }
                            }
                        }
                        break;
                }
            }
            return popup;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        /**
         * Inflates one table row; with no parameter it becomes the header row for the active mode,
         * otherwise it shows the given texts, and empty value or units are hidden.
         */
        private TableRow buildHeadersTableRow(TableLayout tableLayoutPollutants, @Nullable String parameter, @Nullable String value, @Nullable String units) {
            TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayoutPollutants, false);
            TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);
            // In index mode the header has no units column; in other modes it shows Value and
            // Units.
            if (TextUtils.isEmpty(parameter)) {
                tvParameter.setText(getString(R.string.Pollutant));
                if (R.id.btIndex == btnlastPressed.getId()) {
                    value = getString(R.string.index);
                    units = null;
                } else {
                    value = getString(R.string.Value);
                    units = getString(R.string.Units);
                }
            } else {
                tvParameter.setText(parameter);
            }
            if (TextUtils.isEmpty(value)) {
                tvValue.setVisibility(View.GONE);
            } else {
                tvValue.setText(value);
            }
            if (TextUtils.isEmpty(units)) {
                tvUnits.setVisibility(View.GONE);
            } else {
                tvUnits.setText(units);
            }
            return tableRow;
        }

        /**
         * Builds one coloured value row: name from the monitor, else from the index, else "---";
         * value as index or monitor reading; background from the index colour or the value scale;
         * text colour chosen to contrast with it.
         */
        private TableRow buildMonitorTableRow(TableLayout tableLayout, Station station, Monitor mon, IndexValue indV) {
            String parameter = "---";
            boolean isMonitor = true;
            // Without a monitor, the index's pollutant name is used when not empty.
            if (mon == null) {
                isMonitor = false;
                parameter = indV.getPollutantName() != null && indV.getPollutantName().isEmpty() == false ? indV.getPollutantName() : parameter;
            } else {
                isMonitor = true;
                parameter = "---";
            }
            TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);

            TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);

            tvParameter.setTextColor(Color.BLACK);
            tvParameter.setText(isMonitor ? mon.getName() : parameter);

            tvValue.setTextColor(Color.BLACK);
            // "%4d" right-aligns the index in four characters, for example 7 gives "   7".
            tvValue.setText(R.id.btIndex == btnlastPressed.getId() ?
                    String.format("%4d", indV.getIndexValue("Kent"))
                    :
                    mon.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(mon, true));

            // Units are shown for every mode except index.
            if (btnlastPressed.getId() != R.id.btIndex) {
                tvUnits.setText(mon.getUnitsWithBrackets());
            } else {
                tvUnits.setVisibility(View.GONE);
            }
            // mutate gives this row its own copy of the border drawable state, so setting its
            // colour does not recolour other rows using the same resource.
            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor;
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = indV.getColor();
                rect.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(mon.getMonitorLatestValue().getValue(), mon.getMonitorLatestValue().isValid(), mon.getPollutantId());
                rect.setColor(Color.parseColor(backgroundColor));
            }
            tableRow.setBackground(rect);

            // The text colour is derived from the background hex colour so the text stays readable
            // on it.
            int clrFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            tvParameter.setTextColor(clrFont);
            tvValue.setTextColor(clrFont);
            tvUnits.setTextColor(clrFont);
            return tableRow;
        }

        /**
         * Builds a header row in code; the units column is added only in meteorology, pollutant
         * and water modes.
         */
        public TableRow drawTableTitles() {
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams paramsWidthWrap = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setBackgroundColor(getResources().getColor(R.color.violet_dark));

            TextView pollOrTime = new TextView(getActivity());
            pollOrTime.setLayoutParams(paramsWidthWrap);
            pollOrTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            pollOrTime.setPadding(5, 1, 5, 1);
            pollOrTime.setTextColor(Color.WHITE);
            pollOrTime.setText(getString(R.string.Pollutant));

            TextView valOrText = new TextView(getActivity());
            valOrText.setLayoutParams(paramsWidthWrap);
            valOrText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            valOrText.setPadding(5, 1, 5, 1);
            valOrText.setTextColor(Color.WHITE);
            if (R.id.btIndex == btnlastPressed.getId()) {
                valOrText.setText(getString(R.string.index) + "  ");
            } else {
                valOrText.setText(getString(R.string.Value));
            }

            row.addView(pollOrTime);
            row.addView(valOrText);

            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {
                TextView unitsStr = new TextView(getActivity());
                unitsStr.setLayoutParams(paramsWidthWrap);
                unitsStr.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                unitsStr.setPadding(5, 1, 1, 1);
                unitsStr.setText(getString(R.string.Units));
                unitsStr.setTextColor(Color.WHITE);
                row.addView(unitsStr);
            }
            return row;
        }

        public LineChart drawTableRowPollutantForecast(Monitor monitor, List<MonitorValue> forecastValues) {
            LogUtil.e(forecastValues.toString());
            LineChart chart = new LineChart(getActivity());
            chart.setDrawGridBackground(false);
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);
            chart.getXAxis();

            LimitLine upperLimit = new LimitLine(130f, "Upper Limit");
            upperLimit.setLineWidth(4f);
            upperLimit.enableDashedLine(10f, 10f, 0f);
            upperLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            upperLimit.setTextSize(10f);

            LimitLine lowerLimit = new LimitLine(-30f, "Lower Limit");
            lowerLimit.setLineWidth(4f);
            lowerLimit.enableDashedLine(10f, 10f, 0f);
            lowerLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            lowerLimit.setTextSize(10f);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.addLimitLine(upperLimit);
            leftAxis.addLimitLine(lowerLimit);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setDrawLimitLinesBehindData(true);

            chart.getAxisRight().setEnabled(false);
            setData(chart, 45, 100f);
            chart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
            return chart;
        }

        /**
         * Sets up a line chart for scrolling and pinch zoom with a border and a 0.9 drag friction,
         * and returns the same chart for chaining.
         */
        public LineChart initLineChart(LineChart chart) {
            chart.setMaxVisibleValueCount(25);
            chart.setDrawBorders(true);
            chart.setBorderWidth(1f);
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
            chart.setDrawGridBackground(true);
            chart.setHighlightPerDragEnabled(true);
            chart.setTouchEnabled(true);
            chart.setDragDecelerationFrictionCoef(0.9f);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(true);
            // A zero-duration animation draws the chart at once.
            chart.animateXY(0, 0);
            return chart;
        }

        /**
         * Fills the chart with one red line of the monitor's values, each entry at its list
         * position, labelled with the monitor's name.
         */
        private void setMyData(LineChart chart, Monitor monitor) {
            // Without a monitor or value list only the no-data text is set.
            if (monitor != null && monitor.getMonitorValuesList() != null) {
                ArrayList<String> xLabels = new ArrayList<>();
                ArrayList<Entry> entries = new ArrayList<>();
                List<MonitorValue> monitorValuesList = monitor.getMonitorValuesList();
                int count = monitorValuesList.size();
                String label = "";
                for (int i = 0; i < count; i++) {
                    MonitorValue monitorValue = monitorValuesList.get(i);
                    // Each date is formatted as "dd/MM HH:mm".
                    xLabels.add(DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));
                    monitorValue.isValid();
                    if (i == 0) {
                        label = monitor.getName();
                    }
                    // The x position is the list index, so values are evenly spaced whatever their
                    // times.
                    entries.add(new Entry(i, monitorValue.getValue()));
                }
                LineDataSet dataSet = new LineDataSet(entries, label);
                dataSet.setColor(Color.RED);
                dataSet.setCircleColor(Color.BLACK);
                dataSet.setCircleRadius(3f);
                dataSet.setDrawCircleHole(false);
                dataSet.setLineWidth(3f);
                dataSet.setValueTextSize(10f);
                dataSet.setFillAlpha(165);
                dataSet.setDrawFilled(false);
                // Value labels are drawn only when the data set has entries.
                dataSet.setDrawValues(dataSet.getEntryCount() > 0);
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet);
                LineData data = new LineData(dataSets);
                chart.setData(data);
                // With no entries the chart is cleared and shows its no-data text.
                if (data.getEntryCount() == 0) {
                    chart.clear();
                }

                Legend legend = chart.getLegend();
                legend.setEnabled(false);
                legend.setFormSize(13f);
                legend.setForm(Legend.LegendForm.CIRCLE);
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                legend.setTextSize(13f);
                legend.setXEntrySpace(0.5f);
                legend.setYEntrySpace(0.5f);

                XAxis xAxis = chart.getXAxis();
                xAxis.setTextSize(12f);
                xAxis.setTextColor(Color.BLACK);
                xAxis.setDrawGridLines(true);
                xAxis.setDrawAxisLine(true);
                xAxis.setLabelRotationAngle(60f);
                xAxis.setDrawLabels(true);
                // The x label count is divided by three with integer division, for example 6 gives
                // 2.
                xAxis.setLabelCount(xAxis.getLabelCount() / 3);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAvoidFirstLastClipping(false);

                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setTextColor(Color.BLACK);
                leftAxis.setDrawGridLines(true);
                leftAxis.setDrawZeroLine(true);
                leftAxis.setTextSize(12f);
                leftAxis.setLabelCount(10, false);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

                YAxis rightAxis = chart.getAxisRight();
                rightAxis.setTextColor(Color.BLACK);
                rightAxis.setDrawGridLines(false);
                rightAxis.setDrawZeroLine(false);
                rightAxis.setTextSize(12f);
                rightAxis.setLabelCount(10, false);
                rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                chart.invalidate();
                return;
            }
            chart.getDescription().setText("");
            chart.setNoDataText("You need to provide data for the chart.");
        }

        private void setData(LineChart chart, int count, float range) {
            ArrayList<String> xVals = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                xVals.add("" + i);
            }
            ArrayList<Entry> yVals = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                float val = (float) (Math.random() * (range + 1)) + 3;
                yVals.add(new Entry(i, val));
            }
            LineDataSet dataSet = new LineDataSet(yVals, "DataSet 1");
            dataSet.enableDashedLine(10f, 5f, 0f);
            dataSet.enableDashedHighlightLine(10f, 5f, 0f);
            dataSet.setColor(Color.BLACK);
            dataSet.setCircleColor(Color.BLACK);
            dataSet.setLineWidth(1f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setValueTextSize(9f);
            dataSet.setDrawFilled(true);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            chart.setData(new LineData(dataSets));
        }

        /**
         * Builds a three-column row of monitor name, value and date, coloured by the value scale
         * of the monitor's pollutant.
         */
        public TableRow drawTableRowPollutantForecastRowsAsText(Monitor mon, MonitorValue monitorValue) {
            LogUtil.e("");
            Boolean isCheckIntOrFloat = true;
            boolean isMonitor = mon != null;
            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp1);
            row.setPadding(2, 2, 2, 2);

            TextView valOrText = new TextView(getActivity());
            valOrText.setLayoutParams(lp1);
            valOrText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            valOrText.setPadding(5, 1, 5, 1);
            valOrText.setTextColor(Color.BLACK);
            // Without a monitor the name column reads "---".
            valOrText.setText(isMonitor ? mon.getName() : "---");

            TextView pollOrTime = new TextView(getActivity());
            pollOrTime.setLayoutParams(lp1);
            pollOrTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            pollOrTime.setPadding(5, 1, 1, 1);
            pollOrTime.setTextColor(Color.BLACK);
            if (R.id.btIndex == btnlastPressed.getId()) {
                pollOrTime.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(mon, isCheckIntOrFloat));
            } else {
                pollOrTime.setText(monitorValue.getValueStringRepresentationWithCheckIntOrFloat(mon, isCheckIntOrFloat));
            }

            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor;
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), mon.getPollutantId());
                rect.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(monitorValue.getValue(), mon.getPollutantId());
                rect.setColor(Color.parseColor(backgroundColor));
            }
            row.setBackground(rect);

            // The text colour is picked to contrast with the background hex colour.
            int clrFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            valOrText.setTextColor(clrFont);
            pollOrTime.setTextColor(clrFont);
            row.addView(valOrText);
            row.addView(pollOrTime);

            TextView dateTime = new TextView(getActivity());
            dateTime.setLayoutParams(lp1);
            dateTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            dateTime.setPadding(5, 1, 5, 1);
            dateTime.setText(DateUtil.dateToString(monitorValue.getDate(), ApplicationMy.getContext()));
            dateTime.setTextColor(clrFont);
            row.addView(dateTime);
            return row;
        }

        /**
         * Builds a row in code of name, latest value and, in meteorology, pollutant and water
         * modes, units; the background is the index colour in index mode, otherwise from the value
         * scale.
         */
        public TableRow drawTableRowPollutants(Monitor mon, IndexValue indV) {
            String parameter = "---";
            boolean isMonitor;
            if (mon == null) {
                isMonitor = false;
                if (indV.getPollutantName() != null && !indV.getPollutantName().isEmpty()) {
                    parameter = indV.getPollutantName();
                }
            } else {
                isMonitor = true;
            }

            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp1);
            row.setPadding(2, 2, 2, 2);

            TextView valOrText = new TextView(getActivity());
            valOrText.setLayoutParams(lp1);
            valOrText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            valOrText.setPadding(5, 1, 5, 1);
            valOrText.setTextColor(Color.BLACK);
            valOrText.setText(isMonitor ? mon.getName() : parameter);

            TextView pollOrTime = new TextView(getActivity());
            pollOrTime.setLayoutParams(lp1);
            pollOrTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            pollOrTime.setPadding(5, 1, 1, 1);
            pollOrTime.setTextColor(Color.BLACK);
            pollOrTime.setText(mon.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(mon, true));

            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor;
            if (R.id.btIndex == btnlastPressed.getId()) {
                backgroundColor = indV.getColor();
                rect.setColor(Color.parseColor(backgroundColor));
            } else {
                backgroundColor = Pickers.getColorHexByValAndPollId(mon.getMonitorLatestValue().getValue(), mon.getPollutantId());
                rect.setColor(Color.parseColor(backgroundColor));
            }
            row.setBackground(rect);

            int clrFont = Color.parseColor(HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor));
            valOrText.setTextColor(clrFont);
            pollOrTime.setTextColor(clrFont);
            row.addView(valOrText);
            row.addView(pollOrTime);

            // The units column follows the same mode rule as drawTableTitles, keeping columns
            // aligned.
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {
                TextView unitsStr = new TextView(getActivity());
                unitsStr.setLayoutParams(lp1);
                unitsStr.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                unitsStr.setPadding(5, 1, 5, 1);
                unitsStr.setText(mon.getUnitsWithBrackets());
                unitsStr.setTextColor(clrFont);
                row.addView(unitsStr);
            }
            return row;
        }

        /**
         * Inflates the monitor row layout against a throwaway TableRow to get its layout
         * parameters, fills the three texts and returns the row unattached.
         */
        private View rowBuild(String value, String parameter, String units) {
            TableRow row = new TableRow(getActivity());
            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.row_table_monitor, row, false);
            ((TextView) rowView.findViewById(R.id.tvParameter)).setText(parameter);
            ((TextView) rowView.findViewById(R.id.tvValue)).setText(value);
            ((TextView) rowView.findViewById(R.id.tvUnits)).setText(units);
            return rowView;
        }

        public void createTableRow() {
            TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.tableLayout1);
            TableRow row = new TableRow(getActivity());
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);

            TextView tv1 = new TextView(getActivity());
            tv1.setLayoutParams(lp);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setText("OMG");

            TextView tv2 = new TextView(getActivity());
            tv2.setLayoutParams(lp);
            tv2.setBackgroundColor(Color.WHITE);
            tv2.setText("It");

            TextView tv3 = new TextView(getActivity());
            tv3.setLayoutParams(lp);
            tv3.setBackgroundColor(Color.WHITE);
            tv3.setText("WORKED!!!");

            row.addView(tv1);
            row.addView(tv2);
            row.addView(tv3);
            tableLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Adds a label and a right-aligned input to the table; the input is inputSize × 7 px wide,
         * for example 10 gives 70 px, and receives the given view id.
         */
        public void inputRow(TableLayout tableLayout, String label, int inputSize, int inputId) {
            TableRow row = new TableRow(getActivity());
            TextView tvLabel = new TextView(getActivity());
            EditText etInput = new EditText(getActivity());
            row.setPadding(20, 10, 20, 0);
            tvLabel.setText(label);
            int width = inputSize * 7;
            etInput.setMaxWidth(width);
            etInput.setMinimumWidth(width);
            etInput.setId(inputId);
            etInput.setGravity(android.view.Gravity.RIGHT);
            row.addView(tvLabel);
            row.addView(etInput);
            tableLayout.addView(row);
        }

        public void drawScreen() {
            TableRow buttonsRow = new TableRow(getActivity());
            TableRow titleRow = new TableRow(getActivity());
            buttonsRow.setPadding(20, 10, 20, 10);
            titleRow.setPadding(20, 10, 20, 10);

            TextView tvTitle = new TextView(getActivity());
            tvTitle.setText("Data input form");
            tvTitle.setTextSize(14f);
            tvTitle.setTextColor(Color.YELLOW);
            tvTitle.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            titleRow.addView(tvTitle);
            titleRow.setGravity(android.view.Gravity.CENTER);
            new TableLayout(getActivity()).addView(titleRow);

            TableLayout buttonsLayout = new TableLayout(getActivity());
            buttonsRow.setPadding(20, 50, 40, 0);
            Button btAccept = new Button(getActivity());
            btAccept.setText("Accept");
            Button btCancel = new Button(getActivity());
            btCancel.setText("Cancel");
            buttonsRow.addView(btAccept);
            buttonsRow.addView(btCancel);
            buttonsRow.setGravity(android.view.Gravity.RIGHT);
            buttonsLayout.addView(buttonsRow);
        }

        /**
         * The map uses getInfoWindow's view whenever it is non-null, which it is here, so this
         * null is not used.
         */
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        /**
         * Forecast callback bound to one marker and one monitor; it adds a chart to the cached
         * popup only while that marker's window is still open.
         */
        class MarkerCallback implements Forecast.ForecastReceivedListener {
            Marker marker = null;
            Monitor monitorRow;

            MarkerCallback(Marker marker) {
                this.marker = marker;
            }

            MarkerCallback(Marker marker, Monitor monitorRow) {
                this.marker = marker;
                this.monitorRow = monitorRow;
            }

            /**
             * The forecast may arrive on another thread, so view work is posted to the UI thread.
             */
            @Override
            public void onForecastReceivedListener(final List<MonitorValue> forecastMonitorValuesList) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A closed window or a missing marker skips the chart.
                        if (marker != null && marker.isInfoWindowShown()) {
                            TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
                            LineChart chart = new LineChart(getActivity());
                            initLineChart(chart);
                            // The chart uses a new Monitor built from the row's monitor with the
                            // forecast values set, which setMyData then plots.
                            Monitor monitor = new Monitor(monitorRow);
                            monitor.setMonitorValuesList(forecastMonitorValuesList);
                            setMyData(chart, monitor);
                            // With a forecast list the chart is at least 260 by 300 dp; without
                            // one 250 by 50 dp, enough for the no-data text.
                            if (forecastMonitorValuesList != null) {
                                chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 260));
                                chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
                            } else {
                                chart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(), 250));
                                chart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
                            }
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // The chart is placed below the table inside the popup's
                            // RelativeLayout.
                            params.addRule(RelativeLayout.BELOW, tableLayout.getId());
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId());
                            // A negative 20 dp top margin pulls the chart up over the table's
                            // bottom.
                            params.setMargins(0, HelperMyViews.convertToPixels(getActivity(), 20).intValue() * -1, 0, 0);
                            chart.setLayoutParams(params);
                            ((RelativeLayout) popup).addView(chart);
                            LogUtil.e("setForecastData callback complete");
                            // The map draws info windows as a still image, so the window is shown
                            // again to draw the added chart.
                            marker.showInfoWindow();
                        } else {
                            LogUtil.e("MarkerCallback Error loading thumbnail!");
                        }
                    }
                });
            }
        }
    }

    /**
     * Info window adapter used for both marker collections; each call inflates a new window for
     * the marker's station and the active mode.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {

        public MyInfoWindowAdapter() {
        }

        /**
         * Records the marker as last shown, finds its station by snippet, then fills title,
         * snippet, index badge and the mode's value table.
         */
        @Override
        public View getInfoWindow(final Marker marker) {
            LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
            mLastShownInfoWindowMarker = marker;
            Activity context = MapGoogleFragment.this.getActivity();
            View view = context.getLayoutInflater().inflate(R.layout.layout_marker_info_window, null);
            // An empty Station stays when no station has the snippet's id.
            Station station = new Station();
            // All stations of all regions are collected and scanned; Integer.parseInt needs a
            // numeric snippet.
            List<Station> stationsAll = Station.getStationsFromRegions(regionListGlobal);
            for (Station s : stationsAll) {
                if (s.getStationId() == Integer.parseInt(marker.getSnippet())) {
                    station = s;
                    break;
                }
            }
//1
            TextView title = ((TextView) view.findViewById(R.id.title));
            // A missing title or snippet is shown as placeholder text rather than an empty view.
            if (marker.getTitle() != null) {
                title.setText(marker.getTitle());
            } else {
                title.setText("TitleProblema");
            }
//2
            TextView snippet = ((TextView) view.findViewById(R.id.snippet));
            if (marker.getSnippet() != null) {
                snippet.setText(marker.getSnippet());
            } else {
                snippet.setText("SnippetProblema");
            }
//3
            ImageView imgInd = (ImageView) view.findViewById(R.id.btnIndexImg);
            TextView tvInd = (TextView) view.findViewById(R.id.tvInd);
            TextView tvIndKoteret = (TextView) view.findViewById(R.id.tvIndKoteret);
            // The badge shows only in index mode; there, stations without a valid worst index get
            // INVISIBLE views that keep their space, while other modes remove them with GONE.
            if (R.id.btIndex == btnlastPressed.getId()) {
                // The badge shows the worst index value, coloured text, a smiley gradient and a
                // description with the index colour as background.
                if (station.getIndexLatest() != null && station.getIndexLatest().getWorstIndex().getIndexValue() != -9999) {
                    tvInd.setText(station.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString());
                    tvInd.setTextColor(Color.parseColor(station.getIndexLatest().getWorstIndex().getColor()));
                    SmileGradientDrawable gr = new SmileGradientDrawable(getActivity(), station.getIndexLatest().getWorstIndex());
                    imgInd.setBackground(gr);
                    String temp = getResources().getString(R.string.Air_Quality) + "\n" + Pickers.getIndexDescriptionResource(station.getIndexLatest().getWorstIndex());
                    tvIndKoteret.setText(temp);
                    String a = station.getIndexLatest().getWorstIndex().getColor();
                    tvIndKoteret.setBackgroundColor(Color.parseColor(a));

                    // The text colour is chosen against the index colour so the description stays
                    // readable.
                    String GetBrightOrDarkTextColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, a);// get BrightOrDarkTextColor

                    int clr = Color.parseColor(GetBrightOrDarkTextColor);// parse color from hex
                    tvIndKoteret.setTextColor(clr);// assign color to title
                } else {
                    tvIndKoteret.setVisibility(View.INVISIBLE);
                    tvInd.setVisibility(View.INVISIBLE);
                    imgInd.setVisibility(View.INVISIBLE);
                }
            } else {
                tvIndKoteret.setVisibility(View.GONE);
                tvInd.setVisibility(View.GONE);
                imgInd.setVisibility(View.GONE);
            }
//4
            TableLayout tableLayoutPollutants = (TableLayout) view.findViewById(R.id.tableLayout1);
            TextView tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
            // The table content follows the active mode button.
            switch (btnlastPressed.getId()) {
                case R.id.btIndex:
                    // With no menu loaded, clicking the active button fills listMadads, and its
                    // popup is dismissed at once; the popup's dismiss keeps the button selected
                    // because it is the active one.
                    if(listMadads == null) {
                        btnlastPressed.performClick();
                        listPopupWindow.dismiss();
                    }
                    // The monitors are sorted by the menu's pollutant ids.
                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                    TableRow indexRow;
                    boolean isFirstRow = true;
                    // The header and date are added before the first valid index only, so a
                    // station without valid values shows no table.
                    if (station.getIndexLatest() != null) {
                        for (IndexValue indV : station.getIndexLatest().getIndexes()) {
                            if (indV.getIndexValue() != -9999) {
                                if (isFirstRow) {
                                    isFirstRow = false;
                                    tvDateTime.setText(DateUtil.dateToString(station.getIndexLatest().getDate(), ApplicationMy.getContext()));
                                    View v = buildHeadersTableRow(tableLayoutPollutants, null, null, null);
                                    tableLayoutPollutants.addView(v);
                                }
                                // Each index value is paired with the station's monitor of that
                                // pollutant, which may be null.
                                indexRow = buildMonitorTableRow(tableLayoutPollutants, station, station.getMonitorByPollutantId(indV.getPollutantId()), indV);
                                tableLayoutPollutants.addView(indexRow);
                            }
                        }
                    }
                    break;
                case R.id.btMeteo:
                case R.id.btMezahmim:
                case R.id.btWater:
                    // These modes always click and dismiss, which reloads listMadads from the
                    // active button's menu before the rows are filtered by it.
                    btnlastPressed.performClick();
                    listPopupWindow.dismiss();
                    station.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
                    boolean isFirstRowMonitors = true;
                    for (Monitor mon1 : station.getMonitors()) {
                        // Monitors pass when isMonitorGoodToShow accepts them under the configured
                        // show-invalid rule.
                        if (mon1 != null && mon1.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
                            if (isFirstRowMonitors) {
                                isFirstRowMonitors = false;
                                tvDateTime.setText(DateUtil.dateToString(mon1.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
                                View v2 = buildHeadersTableRow(tableLayoutPollutants, null, null, null);
                                tableLayoutPollutants.addView(v2);
                            }
                            // A monitor gets a row for each menu entry with its pollutant id.
                            for (Madad madad : listMadads) {
                                if (madad.getMadadId().equals(mon1.getPollutantId())) {
                                    View v = buildMonitorTableRow(tableLayoutPollutants, station, mon1, null);
                                    tableLayoutPollutants.addView(v);
                                }
                            }
                        }
                    }
                    break;
            }
            return view;
        }

        /**
         * Same header as the other adapter's, but each column has 15 px side margins.
         */
        public TableRow drawTableTitles() {

            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams paramsWidthWrap = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            paramsWidthWrap.leftMargin = 15;
            paramsWidthWrap.rightMargin = 15;

            row.setBackgroundColor(getResources().getColor(R.color.violet_dark));

            TextView pollOrTime = new TextView(getActivity());
            pollOrTime.setLayoutParams(paramsWidthWrap);
            pollOrTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            pollOrTime.setPadding(5, 1, 5, 1);
            pollOrTime.setTextColor(Color.WHITE);
            pollOrTime.setText(getString(R.string.Pollutant));

            TextView valOrText = new TextView(getActivity());
            valOrText.setLayoutParams(paramsWidthWrap);
            valOrText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            valOrText.setPadding(5, 1, 5, 1);
            valOrText.setTextColor(Color.WHITE);
            if (R.id.btIndex == btnlastPressed.getId()) {
                valOrText.setText(getString(R.string.index) + "  ");
            } else {
                valOrText.setText(getString(R.string.Value));
            }

            row.addView(pollOrTime);
            row.addView(valOrText);

            // The units column is added only in meteorology, pollutant and water modes.
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {
                TextView unitsStr = new TextView(getActivity());
                unitsStr.setLayoutParams(paramsWidthWrap);
                unitsStr.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                unitsStr.setPadding(5, 1, 1, 1);
                unitsStr.setText(getString(R.string.Units));
                unitsStr.setTextColor(Color.WHITE);

                row.addView(unitsStr);
            }
            return row;
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
        }

        /**
         * Opens the marker's station through the activity; the snippet must be a whole number.
         */
        public void onInfoWindowClick(Marker marker) {
            LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
            ((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(
                    Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getSnippet())));
        }

        @Nullable
        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is not used because getInfoWindow always returns a view.
            return null;
        }

        /**
         * Header row for the table: with no parameter it shows Pollutant and the mode's column
         * titles, with Parameter instead of Pollutant in meteorology mode; with a parameter it
         * shows the given texts and hides empty ones.
         */
        private TableRow buildHeadersTableRow(TableLayout tableLayoutPollutants, @Nullable String parameter, @Nullable String value, @Nullable String units) {
            TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayoutPollutants, false);
            TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);
            // In index mode the header shows "index" and hides the units column.
            if (TextUtils.isEmpty(parameter)) {
                tvParameter.setText(getString(R.string.Pollutant));
                if (R.id.btIndex == btnlastPressed.getId()) {
                    tvValue.setText(getString(R.string.index));
                    tvUnits.setVisibility(View.GONE);
                } else {
                    tvValue.setText(getString(R.string.Value));
                    tvUnits.setText(getString(R.string.Units));
                    if (R.id.btMeteo == btnlastPressed.getId()) {
                        tvParameter.setText(getString(R.string.Parameter));
                    }
                }
            } else {
                // Value and units are hidden when empty, so rows can have fewer columns.
                tvParameter.setText(parameter);
                if (TextUtils.isEmpty(value)) {
                    tvValue.setVisibility(View.GONE);
                } else {
                    tvValue.setText(value);
                }
                if (TextUtils.isEmpty(units)) {
                    tvUnits.setVisibility(View.GONE);
                } else {
                    tvUnits.setText(units);
                }
            }


            return tableRow;
        }

        /**
         * Builds one coloured value row: name, index value in four characters or monitor reading
         * with units, background from the index colour or value scale, and text colour contrasting
         * with it.
         */
        private TableRow buildMonitorTableRow(TableLayout tableLayout, Station station, Monitor mon, IndexValue indV) {
            String parameter = "---";
            boolean isMonitor = true;
            if (mon == null) {
                isMonitor = false;
                parameter = indV.getPollutantName() != null && indV.getPollutantName().isEmpty() == false ? indV.getPollutantName() : parameter;

            } else {
                isMonitor = true;
                parameter = "---";
            }
            TableRow tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);

            TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
            TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
            TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);

            String n = isMonitor ? mon.getName() : parameter;

            String backgroundColor = null;
            tvParameter.setTextColor(Color.BLACK);
            tvParameter.setText(n);

            // Index mode formats the value with "%4d", for example 12 gives "  12"; other modes
            // use the monitor's own string form.
            String val = R.id.btIndex == btnlastPressed.getId() ?
                    String.format("%4d", indV.getIndexValue("Kent"))
                    :
                    mon.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(mon, true);
            tvValue.setTextColor(Color.BLACK);
            tvValue.setText(val);

            // Units are hidden only in index mode.
            if (btnlastPressed.getId() == R.id.btIndex) {
                tvUnits.setVisibility(View.GONE);
            } else {
                tvUnits.setText(mon.getUnitsWithBrackets());
            }
            // The mutated copy lets each row take its own background colour.
            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            if (R.id.btIndex == btnlastPressed.getId()) {
                String clr = indV.getColor();
                rect.setColor(Color.parseColor(clr));
                backgroundColor = clr;
            } else {
                String valueColor = Pickers.getColorHexByValAndPollId(mon.getMonitorLatestValue().getValue(), mon.getMonitorLatestValue().isValid(), mon.getPollutantId());
                rect.setColor(Color.parseColor(valueColor));
                backgroundColor = valueColor;
            }
            tableRow.setBackground(rect);

            // Parameter, value and units all get the contrasting text colour derived from the
            // background.
            String fontColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor);
            int clrFont = Color.parseColor(fontColor);

            tvParameter.setTextColor(clrFont);
            tvValue.setTextColor(clrFont);
            tvUnits.setTextColor(clrFont);


            return tableRow;
        }

        /**
         * Builds a row in code of name, value and, for meteorology, pollutant and water modes,
         * units, coloured by index or value scale.
         */
        public TableRow drawTableRowPollutants(Station station, Monitor mon, IndexValue indV) {


            String parameter = "---";

            boolean isMonitor = true;
            if (mon == null) {
                isMonitor = false;
                parameter = indV.getPollutantName() != null && indV.getPollutantName().isEmpty() == false ? indV.getPollutantName() : parameter;

            } else {
                isMonitor = true;
                parameter = "---";
            }

            TableRow row = new TableRow(getActivity());
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp1);
            row.setPadding(2, 2, 2, 2);

            TextView valOrText = new TextView(getActivity());
            valOrText.setLayoutParams(lp1);
            valOrText.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            valOrText.setPadding(5, 1, 5, 1);
            String n = isMonitor ? mon.getName() : parameter;
            valOrText.setTextColor(Color.BLACK);
            valOrText.setText(n);

            TextView pollOrTime = new TextView(getActivity());
            pollOrTime.setLayoutParams(lp1);
            pollOrTime.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
            pollOrTime.setPadding(5, 1, 1, 1);
            pollOrTime.setTextColor(Color.BLACK);
            // Index mode shows the index value padded to four characters.
            if (R.id.btIndex == btnlastPressed.getId()) {
                pollOrTime.setText(String.format("%4d", indV.getIndexValue("Kent")));
            } else {
                String st1 = mon.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(mon, true);
                pollOrTime.setText(st1);
            }

            GradientDrawable rect = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
            String backgroundColor = null;
            if (R.id.btIndex == btnlastPressed.getId()) {
                String clr = indV.getColor();
                rect.setColor(Color.parseColor(clr));
                backgroundColor = clr;
            } else {
                String valueColor = Pickers.getColorHexByValAndPollId(mon.getMonitorLatestValue().getValue(), mon.getMonitorLatestValue().isValid(), mon.getPollutantId());
                rect.setColor(Color.parseColor(valueColor));
                backgroundColor = valueColor;
            }
            row.setBackground(rect);

            String fontColor = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, backgroundColor);
            int clrFont = Color.parseColor(fontColor);

            valOrText.setTextColor(clrFont);
            pollOrTime.setTextColor(clrFont);
            row.addView(valOrText);
            row.addView(pollOrTime);


            // The units column matches the header's column rule.
            if (R.id.btMeteo == btnlastPressed.getId() || R.id.btMezahmim == btnlastPressed.getId() || R.id.btWater == btnlastPressed.getId()) {
                TextView unitsStr = new TextView(getActivity());
                unitsStr.setLayoutParams(lp1);
                unitsStr.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                unitsStr.setPadding(5, 1, 5, 1);

                unitsStr.setText(mon.getUnitsWithBrackets());
                unitsStr.setTextColor(clrFont);
                row.addView(unitsStr);
            }


            return row;
        }
    }

    /**
     * Area task with a non-cancelable progress dialog; when done it adds the areaLayer field to
     * the map if set, logs its feature count, marks the query done and starts loadRegions.
     */
    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {


        ProgressDialog progressDialog;


        @Override
        protected GeoJsonLayer doInBackground(String... params) {
            return null;
        }


        @Override
        protected void onPostExecute(GeoJsonLayer path) {
            String l = "no areaRegions received";

            // The result parameter is not read; the areaLayer field decides what is added.
            if (areaLayer != null) {

                areaLayer.addLayerToMap();
                int regionsCounter = 0;
                // The loop only counts features, for example three features log "3 regions ".
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    regionsCounter++;
                }
                l = "" + regionsCounter + " regions ";

            }
            // The dialog must be dismissed here because it cannot be cancelled by the user.
            progressDialog.dismiss();
            LogUtil.e(l);
            isAreaQueryToDo = false;
            // Region loading starts once the area step has finished.
            loadRegions();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setMessage("Please wait....query area task is executing");
            // The dialog blocks cancellation while the task runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Overlay task used by areaQuery; a non-cancelable dialog shows while it runs, and on
     * completion it adds the returned layer, logs its polygon count and calls loadRegions.
     */
    private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
        ProgressDialog progressDialog;

        @Override
        protected OverlayLayer doInBackground(Integer... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait....OverlayLayer task is executing");
            // The dialog is dismissed first thing in onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(OverlayLayer regions) {
            progressDialog.dismiss();
            String l = "no areaRegions received";

            // A null result only logs that no regions were received before loadRegions runs.
            if (regions != null) {

                regions.addLayerToMap();
                // The count is the overlay's polygon list size.
                int regionsCounter = regions.polygonList.size();
                l = "" + regionsCounter + " regions ";
            }
            LogUtil.e(l);
            // The area step counts as done even when nothing was received.
            isAreaQueryToDo = false;

            loadRegions();
        }
    }


    /**
     * Draws the legend, resets progress and starts the periodic refresh. The subscriber and
     * interval are created when missing and reused on later calls.
     */
    public void loadRegions() {
        LogUtil.e("started");

        // The legend is drawn for the current parameter before any data arrives.
        drawLegendByPollId(monPollIdDraw);
        // Progress starts at zero again on each call.
        progressStatusInit();
        LogUtil.e("Region.getRegions start request");
        final Regions.RegionListReceivedListener regionListReceivedListener = new Regions.RegionListReceivedListener() {
            @Override
            public void onRegionListReceivedListener(List<Region> regionList) {
                if (getActivity() == null) {
                    return;
                }
                if (regionList == null) {
                    return;
                }
                progressStatusInit();
                regionListGlobal = regionList;
                LogUtil.e("received regionList.size=" + regionList.size());
                StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
                stationLocationDbAdapter.open();
                stationLocationDbAdapter.deleteAllStationLocations();
                stationLocationDbAdapter.close();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " +
                                getString(R.string.regions));
                    }
                });
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (final Region region : regionList) {
                    region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                        @Override
                        public void onRegionDataLatestReceivedListener(Region regionReceived) {
                        }
                    });
                    region.index.getLatestIndexAllByRegionId(region,
                            Integer.valueOf(ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation)),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(Region regionReceived) {
                                    progressStatusIncrement();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            progressBar.setProgress(progressStatusValue());
                                            tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " +
                                                    getString(R.string.regions));
                                            if (regionListGlobal.size() <= progressStatusValue()) {
                                                progressBar.setVisibility(View.GONE);
                                                tvProgressBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    if (regionReceived != null) {
                                        LogUtil.e("" + region.getRegionId());
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.e("drawRegion(" + region.toString() + ") WAS(not) called here");
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        };
        final Subscriber<Regions> regionsSubscriber = new Subscriber<Regions>() {
            @Override
            public void onCompleted() {
                LogUtil.e("regionsSubscriber" + " Observer");

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("regionsSubscriber" + " Observer " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(Regions regions) {
                MapGoogleFragment.this.onRegionsReceived(regions);
            }
        };
        // The data subscriber is created once and reused on later calls while the field stays set.
        if (regionDataIndexSubscriber == null) {
            regionDataIndexSubscriber = new Subscriber<Region>() {
                @Override
                public void onCompleted() {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread());
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() +
                            e.toString());
                }

                @Override
                public void onNext(Region region) {

                    // Each updated region arrives on the main thread, advances the progress count
                    // and updates bar and text.
                    progressStatusIncrement();
                    progressBar.setProgress(progressStatusValue());
                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " +
                            getString(R.string.regions));

                    LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() +
                            progressStatusValue() + "/" + progressBar.getMax() + " " +
                            getString(R.string.regions) + " " + region.toString());
                    // Progress views are hidden once every region has been updated.
                    if (regionListGlobal.size() <= progressStatusValue()) {
                        progressBar.setVisibility(View.GONE);
                        tvProgressBar.setVisibility(View.GONE);
                    }
                    // The regions are on the map already; they are drawn again with the new values.
                    mapClear();
                    // The map is redrawn for every region that arrives, so markers fill in as
                    // updates come.
                    drawStationsFromGlobalRegions(monPollIdDraw);
                }
            };
        }
        // The subscriber is added to rxSubscriptions on every call, so onStop can unsubscribe it.
        rxSubscriptions.add(regionDataIndexSubscriber);
        // The interval is built only while the field is null; a later call reuses the existing
        // subscription.
        if (intervalSubscription == null) {
            // The first tick fires at 0, then one every IntervalDataIndexRequest minutes on the io
            // scheduler.
            intervalSubscription = Observable.interval(0, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
                    .flatMap((Long tick) -> {
                        // Each tick fetches the region list; flatMap merges the results, so a slow
                        // fetch can overlap the next tick.
                        LogUtil.e(" MAX ticker call # " + tick + " " +
                                MultitaskingUtils.printIsMainThread());
                        // The false and null arguments are passed unchanged to the data manager.
                        return EnvistaDataManager.getInstance().getRegions(false, null);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Regions, Observable<Region>>() {
                        // Each region list is turned into a stream of its regions after
                        // onRegionsReceived has stored and drawn them.
                        @Override
                        public Observable<Region> call(Regions regions) {
                            LogUtil.e("onRegionsReceived " + MultitaskingUtils.printIsMainThread() + " " + regions.toString());
                            // Runs on the main thread, inside the flatMap, before the regions are
                            // split up.
                            MapGoogleFragment.this.onRegionsReceived(regions);
                            // The regions are emitted on the io scheduler, so the per-region
                            // update requests that follow start off the main thread.
                            return Observable.from(regions.getRegions()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
                        }
                    })
                    .flatMap(region -> EnvistaDataManager.getInstance().updateDataIndexForRegion(region))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(regionDataIndexSubscriber);
        }
        // The same interval subscription is added again on each call.
        rxSubscriptions.add(intervalSubscription);
    }

    /**
     * Takes a new region list: stores it, resets and shows the progress, rewrites the
     * station-location table and redraws the regions while the map exists.
     */
    private void onRegionsReceived(Regions regions) {
        LogUtil.e("regionsSubscriber" + " Observer " + MultitaskingUtils.printIsMainThread() + " " + Thread.currentThread() + " " + regions.toString());

        // regionListGlobal is replaced before the subscriber's progress checks compare against its
        // size.
        regionListGlobal = regions.getRegions();
        progressBar.setVisibility(View.VISIBLE);
        tvProgressBar.setVisibility(View.VISIBLE);
        // The progress maximum is the region count, for example 8 regions show "0/8" before any
        // update.
        progressStatusInit();
        progressBar.setMax(regionListGlobal.size());
        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " +
                getString(R.string.regions));
        // The data manager keeps the same list, which the guide's dashboard step reads.
        EnvistaDataManager.getInstance().setRegions(regions);

        LogUtil.e("DB deleteAllStationLocations start");
        // The table is emptied once, then filled region by region below.
        StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
        stationLocationDbAdapter.open();
        stationLocationDbAdapter.deleteAllStationLocations();
        stationLocationDbAdapter.close();
        LogUtil.e("DB deleteAllStationLocations finish");

        // Old markers are removed before the regions are drawn again.
        mapClear();
        for (Region reg : regions.getRegions()) {
            // The database is opened and closed around each region's inserts.
            stationLocationDbAdapter.open();
            for (Station s : reg.getStationsList()) {
                stationLocationDbAdapter.createStationLocation(s.getStationId(), s.getName(),
                        s.getLocation().getLatitude(), s.getLocation().getLongitude(), s.getRegionId());
            }
            stationLocationDbAdapter.close();

            // Before onMapReady the stations are stored but not drawn; the data subscriber draws
            // them later.
            if (mMap != null && mClusterManager != null) {
                drawRegion(monPollIdDraw, reg);
            }
        }
    }

    /**
     * Removes all markers from the map and from the cluster manager, so the next cluster() shows
     * only items added afterwards.
     */
    @Override
    void mapClear() {
        LogUtil.e("");
        // GoogleMap.clear removes every marker, shape and overlay on the map, not only station
        // markers.
        if (mMap != null) mMap.clear();
        // The cluster manager's items are cleared too; otherwise the next cluster() would draw the
        // removed stations again.
        if (mClusterManager != null) mClusterManager.clearItems();
    }

    /**
     * Starts a guided tour at the toolbar logo; each dismissal asks the sequence for the next
     * target in the swipe direction and shows a new guide view there until the sequence ends.
     */
    @Override
    public void showUserGuide() {
        currentTargetViewId = R.id.toolBarLogo;
        final GuideViewSequence guideViewSequence = new GuideViewSequence();
        // The tour order: toolbar items, the wind item, advisory, legend, the mode bar, the
        // station popup and finally the station dashboard.
        List<Integer> guideViewTargetsSequence = Arrays.asList(R.id.toolBarLogo, R.id.menu_MyStations, R.id.menu_List, R.id.toolbar,
                R.id.menu_Map, R.id.menu_Wind,
                R.id.advisoryLayout, R.id.llayoutLegend, R.id.svStationsModButtonsBar,
                R.id.mapPopupStationDashboard, R.id.stationDashboard);
        guideViewSequence.setShowcaseQueue(guideViewTargetsSequence);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View view = this.getView();
        // The listener drives the tour; it runs each time a guide view is dismissed.
        final GuideListener guideListener = new GuideListener() {
            @Override
            public void onDismiss(View view, GuideView.Direction direction) {

                String showcaseString = " to show-> " + ResourceUtils.getResourceNameById(guideViewSequence.getShowcaseByTargetId_Direction(view.getId(), direction));
                // The next target comes from the dismissed view and the swipe direction; -1 means
                // none.
                currentTargetViewId = guideViewSequence.getShowcaseByTargetId_Direction(view.getId(), direction);
                LogUtil.e("DismissedTargetView: " + ResourceUtils.getResourceNameById(view.getId()) +
                        " direction: " + direction + showcaseString);
                // A real target that is not the last gets a new view built from the reconfigured
                // builder.
                if (currentTargetViewId != -1 && !guideViewSequence.isLast(currentTargetViewId)) {
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView = builderGuideView.build();
                    guideView.show();
                } else {
                    // At the end the builder is still configured for the final target, so the last
                    // step, the station dashboard, opens the station screen before the guide view
                    // closes.
                    generateGuideViewByViewId(currentTargetViewId);
                    guideView.dismiss(null);
                    LogUtil.e("currentTargetViewId------1111");
                }
            }
        };

        // An arrow tap dismisses the current view with the arrow's direction.
        final GuideView.ArrowClickListener arrowClickListener = new GuideView.ArrowClickListener() {
            @Override
            public void onArrowClicked(GuideView.Direction direction) {
                LogUtil.e("ArrowClickListener:" + direction.name() + " currentTargetView: " + ResourceUtils.getResourceNameById(currentTargetViewId));
                guideView.dismiss(direction);
            }
        };
        // Skip dismisses the current view without a direction.
        GuideView.SkipTapped skipTapped = new GuideView.SkipTapped() {
            @Override
            public void onSkipTapped() {
                LogUtil.e("onSkipTapped: currentTargetView: " + ResourceUtils.getResourceNameById(currentTargetViewId));
                guideView.dismiss(null);
            }
        };


        // The builder is kept in a field so generateGuideViewByViewId can retarget it for later
        // steps.
        builderGuideView = new GuideView.Builder(getActivity())
                .setGravity(Gravity.center)
                .setDismissType(DismissType.anywhere)
                .setArrowClickListener(arrowClickListener)
                .setOnSkipTapped(skipTapped)
                .setGuideListener(guideListener)
                .setTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.user_guide_general))
                .setTargetView(toolbar.findViewById(R.id.toolBarLogo));
        // The first view points at the toolbar logo with the general guide text.
        guideView = builderGuideView.build();
        guideView.show();
    }

    /**
     * Points the shared builder at one target, sets its title and text and updates
     * currentTargetViewId; the caller builds and shows the view.
     */
    private GuideView.Builder generateGuideViewByViewId(int viewId) {
        LogUtil.e("generateGuideView for:" + ResourceUtils.getResourceNameById(viewId) + "            targetViewId:" + viewId);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View view = this.getView();
        // Toolbar targets are found in the activity's toolbar, the others in the fragment's view.
        switch (viewId) {
            case R.id.toolBarLogo:
                currentTargetViewId = R.id.toolBarLogo;
                View viewLogo = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewLogo);
                builderGuideView.setTitle(getString(R.string.app_name));
                builderGuideView.setContentText(getString(R.string.user_guide_general));
                break;
            case R.id.menu_MyStations:
                currentTargetViewId = R.id.menu_MyStations;
                View viewMs = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewMs);
                builderGuideView.setTitle(getString(R.string.menu_my_stations));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_FavoriteStations));
                break;
            case R.id.menu_List:
                currentTargetViewId = R.id.menu_List;
                View viewList = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewList);
                builderGuideView.setTitle(getString(R.string.menu_list));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Stations));
                break;
            case R.id.toolbar:
                currentTargetViewId = R.id.toolbar;
                View viewToolbar = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewToolbar);
                builderGuideView.setTitle(getString(R.string.menu_settings));
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_Settings));
                break;
            case R.id.menu_Map:
                currentTargetViewId = R.id.menu_Map;
                View viewMap = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewMap);
                builderGuideView.setTitle(getString(R.string.menu_map));
                builderGuideView.setContentText(getString(R.string.user_guide_map_screen));
                break;
            case R.id.menu_Wind:
                currentTargetViewId = R.id.menu_Wind;
                View viewWindDirection = toolbar.findViewById(currentTargetViewId);
                builderGuideView.setTargetView(viewWindDirection);
                // The wind step's title is the description of pollutant 20 for Locale.toString(),
                // for example "en_US", while listPopWinByBtn looks up by language only, for
                // example "en".
                String windDescription = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo().getPollutantInfoByPolId(20).getPollutantLocalInfoByLocale(Locale.getDefault().toString()).getDescription();
                builderGuideView.setTitle(windDescription);
                builderGuideView.setContentText(getString(R.string.user_guide_upper_menu_WD));
                break;
            case R.id.advisoryLayout:
                currentTargetViewId = R.id.advisoryLayout;
                // The advisory target is looked up in the fragment's view.
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.menu_messages));
                builderGuideView.setContentText(getString(R.string.user_guide_map_pager));
                break;
            case R.id.llayoutLegend:
                currentTargetViewId = R.id.llayoutLegend;
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.legend));
                builderGuideView.setContentText(getString(R.string.user_guide_map_legend));
                break;
            case R.id.svStationsModButtonsBar:
                currentTargetViewId = R.id.svStationsModButtonsBar;
                builderGuideView.setTargetView(view.findViewById(R.id.svStationsModButtonsBar));
                builderGuideView.setTitle(getString(R.string.user_guide_map_title_bottom_menu));
                builderGuideView.setContentText(getString(R.string.user_guide_map_bottom_menu));
                break;
            case R.id.mapPopupStationDashboard:
                currentTargetViewId = R.id.mapPopupStationDashboard;
                builderGuideView.setTargetView(view.findViewById(currentTargetViewId));
                builderGuideView.setTitle(getString(R.string.user_guide_map_title_dashboard_popup));
                builderGuideView.setContentText(getString(R.string.user_guide_map_dashboard_popup));
                // Before this step a cluster marker is clicked so a station popup exists to point
                // at.
                openStationInfoWindow();
                break;
            case R.id.stationDashboard:
                // The last step sets -1, which ends the tour, and targets a fresh view with id -1.
                currentTargetViewId = -1;
                View v = new View(getActivity());
                v.setId(-1);
                builderGuideView.setTargetView(v);
                builderGuideView.setTitle("!!!");
                builderGuideView.setContentText("");
                // The station id comes from the last shown marker's snippet, so this needs a
                // marker opened earlier in the tour.
                Integer stationIdClickedFacoInfoWindow = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
                Station station = Station.getStationFromRegionsList(EnvistaDataManager.getInstance().getRegions().getRegions(), null, stationIdClickedFacoInfoWindow);
                ((MapBaseActivity) getActivity()).OnInfoWindowMarkerClick(station);
                LogUtil.e("Close!!!!");
                break;
            default:
                // Any other id ends the tour.
                currentTargetViewId = -1;
                LogUtil.e(" default Close!!!!");
                break;

        }

        return builderGuideView;
    }

    private Point convertLatLongPointToEsriMapPoint(double Lat, double Lng) {
        return null;
    }

    /**
     * Clicks the first cluster marker through the cluster manager and returns its snippet as a
     * station id; with no cluster markers it logs the individual markers and returns null.
     */
    private Integer openStationInfoWindow() {
        mClusterManager.getClusterMarkerCollection();
        mClusterManager.getMarkerCollection();
        mClusterManager.getMarkerManager();
        LogUtil.e("getClusterMarkerCollection:\n\n\n");
        // The loop body returns on the first element, so only one marker is clicked.
        for (Marker marker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
            LogUtil.e("Snippet:" + marker.getSnippet() + " title:" + marker.getTitle());
            mClusterManager.onMarkerClick(marker);
            return Integer.valueOf(marker.getSnippet());
        }
        LogUtil.e("getMarkerCollection:\n\n\n");
        for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
            LogUtil.e("Snippet:" + marker.getSnippet() + " title:" + marker.getTitle());
        }
        return null;
    }

    private void setUpMap() {
    }

    /**
     * Maps value from the range min..max onto 0..scale; for example 5 in 0..10 with scale 100
     * gives 50.
     */
    public float convert(int value, int min, int max, int scale) {
        // The cast makes the division a float division; max equal to min gives Infinity or NaN
        // instead of an exception.
        float percent = (float) (value - min) / (max - min);
        float level = percent * scale;
        return level;
    }

    /**
     * Renders station items as their own icons and clusters as the icon of the station that sorts
     * first, scaled up; clustering depends on zoom and a resource flag.
     */
    private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker>
            implements GoogleMap.OnCameraIdleListener {
        /**
         * True until setMarkersToCluster reads the resource flag.
         */
        boolean isToCluster = true;

        /**
         * The superclass gets mMap and mClusterManager at construction, so both must be set first,
         * as onMapReady does.
         */
        public StationMarkerRenderer() {
            super(ApplicationMy.getAppContext(), MapGoogleFragment.this.mMap, MapGoogleFragment.this.mClusterManager);
        }

        /**
         * Copies the item's position, name, id, icon and z-index into the marker, with a centred
         * anchor and a flat marker.
         */
        @Override
        protected void onBeforeClusterItemRendered(StationMarker stationMarker, MarkerOptions markerOptions) {
            markerOptions.position(stationMarker.getPosition());
            markerOptions.title(stationMarker.getName());
            // The item whose id is the InvalidValue string is made draggable; other items are not.
            if (stationMarker.getId().equals("" + ConstAppollution.InvalidValue)) {
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.draggable(true);
            } else {
                markerOptions.anchor(0.5f, 0.5f);
            }
            // The id becomes the snippet, which clicks, menus and info windows parse back into a
            // station id.
            markerOptions.snippet(stationMarker.getId());
            markerOptions.flat(true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(stationMarker.getIcon()));
            markerOptions.zIndex(stationMarker.getZIndex());
        }

        @Override
        protected void onClusterItemRendered(StationMarker stationMarker, Marker marker) {
            super.onClusterItemRendered(stationMarker, marker);
        }

        /**
         * Finds the stations of the cluster's items, sorts them by the comparator for the current
         * parameter and draws the cluster as the first station's marker, scaled by 1.5.
         */
        @Override
        @UiThread
        protected void onBeforeClusterRendered(Cluster<StationMarker> cluster, MarkerOptions markerOptions) {
            List<Station> stationsInCluster = new ArrayList<>();
            for (StationMarker stationMarker : cluster.getItems()) {
                // Each item is matched by id against every station of every region, so the cost
                // grows with items times stations.
                Iterator<Region> regionIterator = regionListGlobal.iterator();
                while (regionIterator.hasNext()) {
                    for (Station station : regionIterator.next().getStationsList()) {
                        if (station.getStationId().toString().equals(stationMarker.getId())) {
                            stationsInCluster.add(station);
                        }
                    }
                }
            }
            // The comparator sorts by index or monitor value for monPollIdDraw, with the "Kent"
            // argument.
            Collections.sort(stationsInCluster,
                    StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor,
                            "Kent", Integer.valueOf(monPollIdDraw)));
            // The sorted list is passed to a check that prints out-of-order entries.
            ComparatorTestForTransitivity.checkIsSorted_printBadSorted(monPollIdDraw, stationsInCluster);
            // the cluster is drawn with the icon of its top sorted station, scaled up
            if (stationsInCluster.size() >= 1) {
                // With no matched station the options keep the library defaults.
                Station topStation = stationsInCluster.get(0);
                // The first item is the fallback; the item whose id equals the top station's id
                // replaces it.
                StationMarker topMarker = cluster.getItems().iterator().next();
                for (StationMarker stationMarker : cluster.getItems()) {
                    if (stationMarker.getId().equals(topStation.getStationId().toString())) {
                        topMarker = stationMarker;
                        break;
                    }
                }
                // Width × 1.5 as a Double, for example 45 px gives 67.5, which intValue cuts to
                // 67.
                Double scaledSize = topMarker.getIcon().getWidth() * 1.5;
                Bitmap scaledIcon = Bitmap.createScaledBitmap(topMarker.getIcon(), scaledSize.intValue(), scaledSize.intValue(), true);
                // The descriptor gets an immutable copy, so scaledIcon can be recycled on the next
                // line.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledIcon.copy(scaledIcon.getConfig(), false)));
                scaledIcon.recycle();
                // Position, title, snippet and z-index come from the top station's item, so taps
                // and info windows on a cluster act as that station.
                markerOptions.position(topMarker.getPosition());
                markerOptions.title(topMarker.getName());
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.snippet(topMarker.getId());
                markerOptions.flat(true);
                markerOptions.zIndex(topMarker.getZIndex());
            }
        }

        private void setTextNumberMarker(Cluster<StationMarker> cluster) {
            cluster.getSize();
        }

        @Override
        protected void onClusterRendered(Cluster<StationMarker> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);
        }

        /**
         * These overrides only delegate; getMarker returns null for items or clusters not
         * currently drawn as a marker, which onClusterClick checks.
         */
        @Override
        public Marker getMarker(StationMarker stationMarker) {
            return super.getMarker(stationMarker);
        }

        @Override
        public Marker getMarker(Cluster<StationMarker> cluster) {
            return super.getMarker(cluster);
        }

        @Override
        public Cluster<StationMarker> getCluster(Marker marker) {
            return super.getCluster(marker);
        }

        @Override
        public StationMarker getClusterItem(Marker marker) {
            return super.getClusterItem(marker);
        }

        /**
         * Clusters only when the flag is on, zoom is at most 9 and the cluster holds more than one
         * item; for example zoom 8 with 3 items clusters, zoom 9.5 never does.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<StationMarker> cluster) {
            // Before the first camera idle zoomLevelCurr is -1, which counts as zoomed out.
            if (isToCluster && zoomLevelCurr <= 9) {
                return cluster.getSize() > 1;
            }
            return false;
        }

        /**
         * Reads isToClusterMarkers from resources; called once in onMapReady before the renderer
         * is installed.
         */
        public void setMarkersToCluster() {
            isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
        }

        /**
         * Reached through the cluster manager's camera idle handling; records a changed zoom and
         * updates the region layer alpha.
         */
        @Override
        public void onCameraIdle() {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            // Only a change in zoom updates the state; panning at the same zoom leaves it as it
            // is.
            if (zoomLevelCurr != cameraPosition.zoom) {
                zoomLevelCurr = cameraPosition.zoom;
                isZooming = true;
                updateLayersVisibility();
            }
        }
    }
}
