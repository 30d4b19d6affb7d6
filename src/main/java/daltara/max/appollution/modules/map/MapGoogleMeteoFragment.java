/*
 * Shows monitoring stations as coloured, clustered markers on a Google map, and lets the user pick
 * from three mode buttons which index, meteorological or forecast value the markers draw.
 * onActivityCreated builds the location client and requests the map. onMapReady wires the
 * ClusterManager, StationMarkerRenderer and PopupAdapter, then places the camera from saved
 * preferences. onResume calls loadRegions, whose periodic Rx stream refreshes the regions and
 * passes each updated region to drawRegion on the main thread. Drawing and info windows share
 * regionListGlobal, btnlastPressed, monPollIdDraw, pollutantModeDrawMap and listMadads, and every
 * drawing path needs mMap and mClusterManager, so nothing may draw before onMapReady has run.
 */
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
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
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

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;
import com.google.maps.android.ui.IconGenerator;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;

import daltara.lib.kmlreadermax.KmlReaderMax;
import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.overlayLayers.OverlayLayer;
import daltara.max.apiadapter.comparators.stations.StationsComparatorFactory;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.data.PollutantsInfoManager;
import daltara.max.apiadapter.models.Advisory;
import daltara.max.apiadapter.models.Data;
import daltara.max.apiadapter.models.Forecast;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.ModelRunTime;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.PollutantInfo;
import daltara.max.apiadapter.models.PollutantLocalInfo;
import daltara.max.apiadapter.models.PollutantsInfo;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.configurations.AppConfig;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.managers.ClusteringNonHierarchicalDistanceBasedAlgorithm;
import daltara.max.appollution.models.DrawMapMode;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.PollutantModeDrawMap;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.modules.favoriteLocations.FragmentGridStations;
import daltara.max.appollution.modules.monitorChart.FragmentMonitorChart;
import daltara.max.appollution.utils.ConstAppollution;
import daltara.max.appollution.utils.DateUtil;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.MultitaskingUtils;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.utils.chart.ChartUtil;
import daltara.max.appollution.utils.chart.NumberValueFormatter;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.MyViews.SmileGradientDrawable;
import daltara.max.appollution.views.Pickers;
import daltara.max.appollution.views.adapters.AdapterMadad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives every map, cluster, info-window and location callback itself. onMapReady registers this
 * instance for all of them, and the map uses it as its LocationSource, so the my-location dot only
 * moves when this class pushes a position through the listener handed to activate.
 */
public class MapGoogleMeteoFragment extends MapBaseFragment implements
                                                        ClusterManager.OnClusterClickListener<StationMarker>,
                                                        ClusterManager.OnClusterInfoWindowClickListener<StationMarker>,
                                                        ClusterManager.OnClusterItemClickListener<StationMarker>,
                                                        ClusterManager.OnClusterItemInfoWindowClickListener<StationMarker>,
                                                        GoogleMap.OnMapClickListener,
                                                        GoogleMap.OnMyLocationButtonClickListener,
                                                        OnMapReadyCallback,
                                                        GoogleApiClient.ConnectionCallbacks,
                                                        GoogleApiClient.OnConnectionFailedListener,
                                                        LocationListener,
                                                        LocationSource {

	/**
	 * Key under which onSaveInstanceState nests the MapView's own state bundle. onCreateView reads
	 * the same key back and passes only that nested bundle to mapView.onCreate.
	 */
	static final String MapViewSaveStateKey = "MapViewSaveStateKey";

	/**
	 * Fragment-hosted MapView. Its lifecycle calls (onCreate, onResume, onPause, onDestroy,
	 * onLowMemory, onSaveInstanceState) are forwarded by hand from the matching fragment methods
	 * below, so any new lifecycle override must keep forwarding to it.
	 */
	MapView mapView;
	/**
	 * Null until onMapReady. drawRegion, drawStation and the marker builders call it without
	 * checking, so any code that draws markers must run after the map is ready; mapClear is the
	 * only caller here that tolerates null.
	 */
	ClusterManager<StationMarker> mClusterManager;
	/**
	 * Created in onMapReady after mClusterManager, because its constructor passes mMap and
	 * mClusterManager to the base renderer. Click handlers use it to map StationMarker items and
	 * clusters to their on-map Marker.
	 */
	protected StationMarkerRenderer stationMarkerRenderer;
	/**
	 * Marker whose info window was opened last. It is written by onMarkerClick, onClusterItemClick
	 * and PopupAdapter.getInfoWindow, and read by back handling, the Map menu item and the mode
	 * popup, which close an open window before doing anything else.
	 */
	public Marker mLastShownInfoWindowMarker;
	protected Marker lastShownMarker;

	/**
	 * Percentage that updateLayersVisibility switches between 40 and 50 according to the last idle
	 * zoom level.
	 */
	int alphaOfRegionLayerInPercent = 50;
	/**
	 * A single info-window adapter shared by the cluster and item marker collections. It caches
	 * the last view it built per marker, which MarkerCallback relies on when it adds the forecast
	 * chart later.
	 */
	protected PopupAdapter popupAdapter;
	protected ListPopupWindow listPopupWindow;

	protected MapModeButton btDailySummary;
	protected MapModeButton btMet, btForecast;
	/**
	 * listMadads is the menu of the mode button pressed last, filled by the button click listener
	 * in onCreateView. The popup, index marker drawing and the info-window table all iterate it,
	 * and the adapter wraps the same list.
	 */
	protected AdapterMadad adapterMadad;
	protected List<Madad> listMadads;

	public GoogleMap mMap;

	/**
	 * Temporary marker placed by a map tap in Forecast mode. Its StationMarker id is the
	 * InvalidValue constant as a string, which is how onInfoWindowClick and onPrepareOptionsMenu
	 * tell it apart from a real station.
	 */
	Marker markerForForecastOnly;
	StationMarker stationMarkerForForecastOnly;

	/**
	 * steamsLayer is built by loadLayerMapPollutant for ids 901 and 902 and shown or toggled
	 * there. areasLayer is only assigned by AsyncAreasQueryTask.onPostExecute when that task
	 * receives a layer.
	 */
	OverlayLayer areasLayer, steamsLayer;
	/**
	 * When areaLayer is non-null, the Map menu item zooms to its bounding box; otherwise it uses
	 * the bounds from the north, south, east and west string resources.
	 */
	GeoJsonLayer areaLayer, streamsLayer;
	/**
	 * Image overlay added for ids 910 and 911; loading the 901/902 layer removes it if it is
	 * visible.
	 */
	GroundOverlay groundOverlayLayer;
	boolean isAreaQueryToDo = true;
	boolean isRegionsLoaded = false;
	private OnFragmentInteractionListener mListener;

	/**
	 * zoomLevelCurr stays -1 until the first camera idle. savePrefs stores it when mMap is null,
	 * and shouldRenderAsCluster compares it with 9, so before the first idle the clustering rule
	 * behaves as if the map were zoomed out.
	 */
	private boolean isZooming = false;
	private float zoomLevelCurr = -1;
	/**
	 * Listener the map hands over in activate and takes back in deactivate. onLocationChanged and
	 * onConnected push positions through it to move the my-location dot.
	 */
	private LocationSource.OnLocationChangedListener onLocationChangedListener;

	/**
	 * onMarkerClick returns false for this marker, so the map's default click handling applies to
	 * it.
	 */
	private Marker markerUser;

	/**
	 * Factory without arguments, so onCreate leaves mParam1 and mParam2 untouched.
	 */
	public static MapGoogleMeteoFragment newInstance () {
		MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
		return fragment;
	}

	/**
	 * Stores both strings under the keys param1 and param2, which onCreate reads back into mParam1
	 * and mParam2.
	 */
	public static MapGoogleMeteoFragment newInstance (String param1, String param2) {
		MapGoogleMeteoFragment fragment = new MapGoogleMeteoFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach (Context activity) {
		LogUtil.i("");
		super.onAttach(activity);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// A retained instance keeps regionListGlobal, btnlastPressed and the Rx fields across
		// configuration changes. onCreateView drops mMap with each new MapView, and
		// setUpMapIfNeeded only requests a map while mMap is still null.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		if (getArguments() != null) {
			mParam1 = getArguments().getString("param1");
			mParam2 = getArguments().getString("param2");
		}

		LogUtil.e("regionListGlobal=" + regionListGlobal);
		regionListGlobal.size();
	}

	/**
	 * Inflates the layout, creates the MapView from its nested saved state, and wires the three
	 * mode buttons, hiding any whose menu is empty.
	 */
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i("savedInstanceState=" + savedInstanceState);
		// Inflate the layout for this fragment
		View rootView = initViews(inflater.inflate(getLayoutId(), container, false), savedInstanceState);
		// initViews receives the inflated layout and saved state and returns the view searched
		// here; the MapView must be in that layout under R.id.mapView.
		mapView = (MapView) rootView.findViewById(R.id.mapView);
		// A new MapView needs its own map, so a map held from an earlier view is dropped.
		mMap = null;

		// On first creation the map gets a null bundle. On re-creation it gets only the nested
		// bundle written by onSaveInstanceState, not the fragment's whole state.
		Bundle mapSavedState = null;
		if (savedInstanceState != null) {
			mapSavedState = savedInstanceState.getBundle(MapViewSaveStateKey);
		}

		// mapView.onCreate must run before getMapAsync, which setUpMapIfNeeded calls later from
		// onActivityCreated and onResume.
		mapView.onCreate(mapSavedState);
		// The physical/virtual toggle is hidden, yet the popup item handler still reads its
		// checked id. With nothing checked, that switch matches no case and isPhysical stays true.
		final SingleSelectToggleGroup singleSelectToggleGroup = (SingleSelectToggleGroup)
				                                                        rootView.findViewById(R.id.stationsPhysicalVirtualToggleGroup);
		singleSelectToggleGroup.setVisibility(View.GONE);
		// A station-type choice rebuilds the menu of the current mode button, remaps the draw
		// mode against it and redraws the stations.
		singleSelectToggleGroup.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged (SingleSelectToggleGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.choice_Physical:
						pollutantModeDrawMap.setPhysicalStation(true);
						break;
					case R.id.choice_Virtual:
						pollutantModeDrawMap.setPhysicalStation(false);
						break;
				}
				switch (btnlastPressed.getId()) {
					case R.id.btDailySummary:
						listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
						break;
					case R.id.btForecast:
						listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
						break;
					case R.id.btMeteo:
						listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
						break;
				}
				pollutantModeDrawMap = PollutantModeDrawMap.Utils.getInversePollutantModeDrawMap(pollutantModeDrawMap, listMadads);
				drawStationsFromGlobalRegions(pollutantModeDrawMap.getPollutantId());
			}
		});
		// Shared by the three mode buttons. Each case loads that mode's menu from AppConfig into
		// listMadads for the current pollutantModeDrawMap, then opens the list popup anchored to
		// the tapped view. listMadads must be set before listPopWinByBtn runs, because the popup
		// builds its adapter from it. Ids without a case do nothing.
		final View.OnClickListener stationModButtonClick = new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				switch (v.getId()) {
					case R.id.btMeteo:
						listMadads = AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap);
						if ("Kent".hashCode() == -711467083) {
							listPopWinByBtn(v, R.string.meteorologia);
						}
						else {
							listPopWinByBtn(v, R.string.meteorologia);
						}
						break;
					case R.id.btForecast:
						listMadads = AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap);
						if ("Kent".hashCode() == -711467083) {
							listPopWinByBtn(v, R.string.Forecast);
						}
						else {
							listPopWinByBtn(v, R.string.Forecast);
						}
						break;
					case R.id.btDailySummary:
						listMadads = AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap);
						if ("Kent".hashCode() == -711467083) {
							listPopWinByBtn(v, R.string.DailySummary);
						}
						else {
							listPopWinByBtn(v, R.string.DailySummary);
						}
						break;
				}

			}
		};

		// All three buttons start unselected; onActivityCreated later marks the default mode
		// button selected, on first creation only.
		btDailySummary = (MapModeButton) rootView.findViewById(R.id.btDailySummary);
		btDailySummary.setSelected(false);
		btDailySummary.setOnClickListener(stationModButtonClick);
		btMet = (MapModeButton) rootView.findViewById(R.id.btMeteo);
		btMet.setSelected(false);
		btMet.setOnClickListener(stationModButtonClick);
		btForecast = (MapModeButton) rootView.findViewById(R.id.btForecast);
		btForecast.setSelected(false);
		btForecast.setOnClickListener(stationModButtonClick);
		// A mode whose menu is empty hides its button, so the user can never open an empty popup
		// or select a mode with nothing to draw.
		if (AppConfig.Companion.getIndexModeMenu(pollutantModeDrawMap).size() == 0) {
			btDailySummary.setVisibility(View.GONE);
		}
		if (AppConfig.Companion.getMeteoModeMenu(pollutantModeDrawMap).size() == 0) {
			btMet.setVisibility(View.GONE);
		}
		if (AppConfig.Companion.getPollutantsModeMenu(pollutantModeDrawMap).size() == 0) {
			btForecast.setVisibility(View.GONE);
		}

		// Attaches the same listener to every child of llStationsModButtons. For the three mode
		// buttons this replaces an identical listener; other children reach the switch with an id
		// that has no case.
		LinearLayout llStationsModButtons = (LinearLayout) rootView.findViewById(R.id.llStationsModButtons);
		for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
			llStationsModButtons.getChildAt(i).setOnClickListener(stationModButtonClick);
		}

		return rootView;
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		LogUtil.i("");
		// The copy starts with outState's current entries. The MapView then adds its own keys to
		// the copy, which is stored nested so its keys never collide with the fragment's own.
		Bundle mapViewSaveState = new Bundle(outState);
		mapView.onSaveInstanceState(mapViewSaveState);
		outState.putBundle(MapViewSaveStateKey, mapViewSaveState);

		if (mMap != null) {
			outState.putParcelable("myLocation", mMap.getMyLocation());
		}
		// Persisting the camera here as well as in onPause lets onMapReady restore zoom, center
		// and map type after the process is recreated.
		savePrefs();

		super.onSaveInstanceState(outState);
	}

	/**
	 * Writes the keys that onMapReady reads. Zoom comes from the live camera or, without a map,
	 * from zoomLevelCurr (-1 before any camera idle). The camera center is written only when
	 * LocStart is 52 or unset, since the default here is 52. The map type is written last. commit
	 * writes synchronously, so the values are stored before onPause or onSaveInstanceState
	 * returns.
	 */
	@Override
	void savePrefs () {
		SharedPreferences sp = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		if (mMap != null) {
			ed.putFloat("MAP_ZOOM_LEVEL", mMap.getCameraPosition().zoom);
		}
		else {
			ed.putFloat("MAP_ZOOM_LEVEL", zoomLevelCurr);
		}
		if ((sp.getInt("LocStart", 52)) == 52) {
			if (mMap != null) {
				LatLng pos = mMap.getCameraPosition().target;
				// Latitude and longitude are stored as floats through a string round trip, keeping
				// about seven significant digits: a latitude of 31.768319456 reads back as roughly
				// 31.76832.
				ed.putFloat("MAP_CENTER_LAT", Float.valueOf(pos.latitude + ""));
				ed.putFloat("MAP_CENTER_LON", Float.valueOf(pos.longitude + ""));
			}
		}
		if (mMap != null) {
			ed.putInt("TILE_PROVIDER", mMap.getMapType());
		}
		ed.commit();
	}

	private void loadPref () {
		SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean myCheckBoxPref = customSharedPreference.getBoolean("checkbox_preference", false);
		String myEditTextPref = customSharedPreference.getString("edittext_preference", "");
	}

	/**
	 * Runs after the view exists. It sets up preferences and location, requests the map, creates
	 * the info-window adapter, fetches advisories into the flipper, wires the check boxes and, on
	 * first creation, selects the default mode button.
	 */
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		// prefs and locationManager are assigned here, before the map is requested below.
		// onMapReady, updateMyLoc and onActivityResult read them.
		prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

		// The API client is built and the map requested here only when Play services are
		// available; onResume still calls setUpMapIfNeeded on every resume.
		if (checkGooglePlayServices()) {
			buildGoogleApiClient();
			setUpMapIfNeeded();
		}

		// Must exist before onMapReady, which registers it as the info-window adapter of both
		// marker collections and as the info-window close listener.
		popupAdapter = new PopupAdapter(getActivity(), (getActivity().getLayoutInflater()));

		// Marks a restore. The onMapLoaded callback runs areaQuery when this flag was never set,
		// or when no regions are loaded yet.
		if (savedInstanceState != null) {
			isSavedInstanceState = true;
		}

		// The advisory listener may be called on any thread, so every view change is posted with
		// runOnUiThread. The activity and the view are both checked for null first, because the
		// fragment may have been detached by the time the data arrives.
		EnvistaDataManager.getInstanceUsingDoubleLocking().getAdvisoryGlobal(false, new Advisory.AdvisoryReceivedListener() {
			@Override
			public void onAdvisoryReceivedListener (Advisory advisory) {
				if (getActivity() == null) return;
				advisoryGlobal = advisory;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run () {
						if (getView() == null) {
							return;
						}
						// The previous button is looked up through advisoryLayout, while the
						// others come from the fragment's root view.
						final Button btPrev = (Button) advisoryLayout.findViewById(R.id.btPagerPrev);
						final Button btPlayPause = (Button) getView().findViewById(R.id.btPagerPlay_Pause);
						final Button btNext = (Button) getView().findViewById(R.id.btPagerNext);
						final ViewFlipper swAdvisory = ((ViewFlipper) getView().findViewById(R.id.viewFlipperAdvisory));
						swAdvisory.setInAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_in_from_left));
						swAdvisory.setOutAnimation(AnimationUtils.loadAnimation(ApplicationMy.getAppContext(), R.anim.slide_out_to_right));

						// Each advisory item becomes a yellow text view in the flipper. With two
						// or more items the flipper auto-flips every 3000 ms. With one item, or
						// with none (a single no-advisories view is added instead), it stays still
						// and the play/pause button shows the play icon, so a tap starts it.
						if (advisoryGlobal != null && advisoryGlobal.getAdvisoryItemList() != null && advisoryGlobal.getAdvisoryItemList().size() > 0) {

							for (Advisory.AdvisoryItem advisoryItem : advisoryGlobal.getAdvisoryItemList()) {
								TextView tvAdvisoryListItem = new TextView(getActivity());
								int paddingDp = 3;
								// Horizontal padding is the converted 3 dp value and vertical
								// padding is half of it by integer division, so an odd pixel count
								// loses its remainder: 9 becomes 4.
								int paddingPixel = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), paddingDp);
								tvAdvisoryListItem.setPadding(paddingPixel, paddingPixel / 2, paddingPixel, paddingPixel / 2);
								tvAdvisoryListItem.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
								tvAdvisoryListItem.setGravity(Gravity.AXIS_PULL_AFTER);

								tvAdvisoryListItem.setText(advisoryItem.toString());
								tvAdvisoryListItem.setBackgroundColor(getResources().getColor(R.color.gray_dark));
								tvAdvisoryListItem.setAlpha(.9f);
								tvAdvisoryListItem.setTextColor(Color.YELLOW);
								swAdvisory.addView(tvAdvisoryListItem);
							}
							if (advisoryGlobal.getAdvisoryItemList().size() >= 2) {
								swAdvisory.setAutoStart(true);
								swAdvisory.setFlipInterval(3000);
								swAdvisory.startFlipping();
							}
							else {
								swAdvisory.setAutoStart(false);
								swAdvisory.setFlipInterval(3000);
								btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
							}
						}
						else {

							TextView tvAdvisoryListItem = new TextView(getActivity());
							int paddingDp = 3;
							int paddingPixel = HelperMyViews.convertToPixels(ApplicationMy.getAppContext(), paddingDp);
							tvAdvisoryListItem.setPadding(paddingPixel, paddingPixel / 2, paddingPixel, paddingPixel / 2);
							tvAdvisoryListItem.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
							tvAdvisoryListItem.setGravity(Gravity.AXIS_PULL_AFTER);

							tvAdvisoryListItem.setText(R.string.No_Current_Advisories);
							tvAdvisoryListItem.setBackgroundColor(getResources().getColor(R.color.gray_dark));
							tvAdvisoryListItem.setAlpha(.8f);
							tvAdvisoryListItem.setTextColor(Color.YELLOW);
							swAdvisory.addView(tvAdvisoryListItem);
							swAdvisory.setAutoStart(false);
							swAdvisory.setFlipInterval(3000);
							btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
						}

						// One listener for the three pager buttons. Play/pause toggles
						// auto-flipping and swaps the icon to match. Next and previous step one
						// view and stop auto-flipping, so the icon is reset to play.
						View.OnClickListener viewPagerButtonsClickListener = new View.OnClickListener() {
							@Override
							public void onClick (View v) {
								switch (v.getId()) {
									case R.id.btPagerPlay_Pause:
										if (swAdvisory.isFlipping()) {
											swAdvisory.stopFlipping();
											btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
										}
										else {
											swAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
											swAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
											swAdvisory.startFlipping();
											btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_pause));

										}
										break;
									case R.id.btPagerNext:
										swAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left));
										swAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
										swAdvisory.showNext();
										swAdvisory.stopFlipping();
										btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
										break;
									case R.id.btPagerPrev:
										// Going back uses the mirrored slide animations, so the
										// content moves in the opposite direction to next.
										swAdvisory.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
										swAdvisory.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left));
										swAdvisory.showPrevious();
										swAdvisory.stopFlipping();
										btPlayPause.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_pager_play));
										break;
								}
							}
						};
						btNext.setOnClickListener(viewPagerButtonsClickListener);
						btPrev.setOnClickListener(viewPagerButtonsClickListener);
						btPlayPause.setOnClickListener(viewPagerButtonsClickListener);
						// Toggles the advisory panel. When the control bar is visible, the flipper
						// rolls out over 700 ms and the bar is hidden only when that animation
						// ends. Otherwise both are made visible first, so the roll-in animation
						// has something to show.
						Button BtAdvisory = (Button) getView().findViewById(R.id.btAdvisory);
						BtAdvisory.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick (View v) {
								LinearLayout llPager = ((LinearLayout) getView().findViewById(R.id.llAdvisoryControlButtons));
								if (llPager.getVisibility() == View.VISIBLE) {
									YoYo.with(Techniques.RollOut)
											.duration(700)
											.withListener(new Animator.AnimatorListener() {
												@Override
												public void onAnimationStart (Animator animation) {
												}

												@Override
												public void onAnimationEnd (Animator animation) {
													// INVISIBLE keeps the bar's space in the layout, so
													// the views around it do not jump when it is hidden.
													llPager.setVisibility(View.INVISIBLE);
												}

												@Override
												public void onAnimationCancel (Animator animation) {
												}

												@Override
												public void onAnimationRepeat (Animator animation) {
												}
											}).playOn(swAdvisory);
								}
								else {
									swAdvisory.setVisibility(View.VISIBLE);
									llPager.setVisibility(View.VISIBLE);
									YoYo.with(Techniques.RollIn).duration(700).playOn(swAdvisory);
								}
							}
						});

					}
				});
			}
		});

		// chbIsMrkerDism records whether a station info window is open. Each change rebuilds the
		// options menu so onPrepareOptionsMenu can adjust its items.
		chbIsMrkerDism.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
				getActivity().invalidateOptionsMenu();
			}
		});
		// Wind starts checked, so getWindDirection returns arrow directions by default. The Wind
		// menu item flips it with performClick and redraws everything.
		chbWind.setChecked(true);
		chbWind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
			}
		});
		// Only on first creation: the default mode button becomes btnlastPressed, shows the
		// current pollutant name and is selected. btnlastPressed must be non-null before any
		// drawing, because drawStation, the info window and the chart builders switch on its id.
		// On a restore, the retained instance keeps the previous button.
		if (savedInstanceState == null) {
			btnlastPressed = ((MapModeButton) getView().findViewById(mapModeButtonDefaultResId));

			SpannableStringBuilder spannableStringBuilder = HelperMyViews.designValUnits(pollutantModeDrawMap.getName() + "\n", "TestPollName", getResources().getString(R.color.primary), .8f);
			btnlastPressed.setText(spannableStringBuilder);
			btnlastPressed.setMapModePollutant(pollutantModeDrawMap.getName());
			btnlastPressed.setSelected(true);
		}
	}

	/**
	 * Connects the client on every start and onStop disconnects it, so location calls that need a
	 * connected client only work between the two.
	 */
	@Override
	public void onStart () {
		LogUtil.i("");
		super.onStart();
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}

	@Override
	public void onResume () {
		LogUtil.i("FragmentMap");
		super.onResume();
		LogUtil.e("getRegions=" + EnvistaDataManager.getInstance().getRegions() + " regionListGlobal=" + regionListGlobal);
		// The MapView is resumed before the map is used. setUpMapIfNeeded then requests a map only
		// if none is held yet, and loadRegions restarts region loading on every resume.
		mapView.onResume();

		setUpMapIfNeeded();

		loadRegions();

	}

	@Override
	public void onPause () {
		LogUtil.i("");
		// Saves the camera before the MapView pauses, while mMap still reports the position the
		// user left it at.
		savePrefs();
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onStop () {
		LogUtil.i("");
		// Stops location updates, disconnects the client and unsubscribes every Rx subscription
		// loadRegions added, so no region refresh reaches the map while the fragment is stopped.
		super.stopLocationUpdates();

		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		if (rxSubscriptions != null) {
			rxSubscriptions.unsubscribe();
			rxSubscriptions.clear();
		}
		super.onStop();
	}

	@Override
	public void onDetach () {
		LogUtil.i("");
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onDestroy () {
		LogUtil.i("");
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory () {
		LogUtil.i("");
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		LogUtil.i("");
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 22 re-reads the saved map type after a successful result, so a changed
		// TILE_PROVIDER preference takes effect. Code 11 and any other code are ignored.
		switch (requestCode) {
			case 11:
				break;
			case 22:
				if (resultCode == Activity.RESULT_OK) {
					mMap.setMapType(prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL));
				}
				break;

		}
	}

	/**
	 * Returns true, consuming the back press, only when a station info window was open and has
	 * just been closed. In every other case false lets the host handle back.
	 */
	@Override
	public boolean onBackPressed () {
		LogUtil.i("");
		if (mLastShownInfoWindowMarker != null) {
			if (mLastShownInfoWindowMarker.isInfoWindowShown()) {
				LogUtil.i("mLastShownInfoWindowMarker.isShowing:" + mLastShownInfoWindowMarker.isVisible());
				mLastShownInfoWindowMarker.hideInfoWindow();
				chbIsMrkerDism.setChecked(false);
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	public void onButtonPressed (Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		LogUtil.i("");
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Requires the host to be a MapBaseActivity. Menu items are adjusted only while the navigation
	 * drawer is closed. The wind icon follows chbWind, and the favourite item is hidden while the
	 * forecast-only marker exists, since its id is the InvalidValue constant and not a real
	 * station.
	 */
	@Override
	public void onPrepareOptionsMenu (Menu menu) {
		LogUtil.i("");
		super.onPrepareOptionsMenu(menu);
		boolean drawerOpen = ((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen();
		if (!drawerOpen) {
			if (!chbWind.isChecked()) {
				menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_off);

			}
			else {
				menu.findItem(R.id.menu_Wind).setIcon(R.drawable.windd_on);
			}
			if (stationMarkerForForecastOnly != null) {
				if (stationMarkerForForecastOnly.getId().equals(ConstAppollution.InvalidValue.intValue() + "")) {
					menu.findItem(R.id.menu_StationFav).setVisible(false);
				}
			}
		}
	}

	/**
	 * menu_Map first closes an open info window and stops there, returning false; only a later tap
	 * zooms out to the area bounds with 50 px padding. menu_StationFav turns the open marker into
	 * a favourite. menu_Wind rebuilds every marker icon with or without arrows.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		LogUtil.i(item.getTitle().toString());
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.menu_Map:
				if (mLastShownInfoWindowMarker != null) {
					if (mLastShownInfoWindowMarker.isInfoWindowShown()) {
						mLastShownInfoWindowMarker.hideInfoWindow();
						chbIsMrkerDism.setChecked(false);
						return false;
					}
				}
				LatLngBounds latLngBounds;
				if (areaLayer == null) {
					LatLng SOUTH_WEST = new LatLng(
							Double.parseDouble(getString(R.string.south)),
							Double.parseDouble(getString(R.string.west)));
					LatLng NORTH_EAST = new LatLng(
							Double.parseDouble(getString(R.string.north)),
							Double.parseDouble(getString(R.string.east)));
					latLngBounds = new LatLngBounds(SOUTH_WEST, NORTH_EAST);

					mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 50));
				}
				else {
					LogUtil.e("mMap=" + mMap);
					mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(areaLayer.getBoundingBox(), 50));
				}
				getActivity().invalidateOptionsMenu();
				return true;
			case R.id.menu_StationFav:
				LogUtil.i("menu_StationFav");
				getActivity().invalidateOptionsMenu();
				if (mLastShownInfoWindowMarker != null) {
					// The snippet carries the station id, set in onBeforeClusterItemRendered and
					// onBeforeClusterRendered, so parsing it yields the id for the favourite.
					int stationId = Integer.valueOf(mLastShownInfoWindowMarker.getSnippet());
					String stationName = mLastShownInfoWindowMarker.getTitle();
					addStationToFavorites(new Station(stationId, stationName));
					return true;
				}
				break;
			case R.id.menu_Wind:
				chbWind.performClick();
				// mMap.clear removes every marker and overlay, and clearItems empties the cluster
				// manager. The redraw therefore starts from nothing and picks up the new wind
				// setting in getWindDirection.
				mMap.clear();
				mClusterManager.clearItems();
				drawStationsFromGlobalRegions(monPollIdDraw);
				getActivity().invalidateOptionsMenu();
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMenuSettingsClick () {
		getActivity().openOptionsMenu();
	}

	@Override
	public void onMenu (View view) {
		getActivity().openOptionsMenu();
	}

	/**
	 * Called once the map exists. It sets mMap, wires clustering and info windows, and applies the
	 * UI settings and saved map type. It then picks the first camera position from location and
	 * preferences, and schedules areaQuery for when the map has loaded.
	 */
	@Override
	public void onMapReady (GoogleMap googleMap) {
		// A map asked for again before the first one arrived (onActivityCreated, then onResume) is set up once.
		if (googleMap == null || mMap != null) {
			return;
		}
		LogUtil.e("");

		mMap = googleMap;

		// Initialize the manager with the context and the map.
		mClusterManager = new ClusterManager<StationMarker>(getActivity(), mMap);

		// The renderer's constructor passes mMap and mClusterManager to its base class, so both
		// must be assigned before this line.
		stationMarkerRenderer = new StationMarkerRenderer();
		stationMarkerRenderer.setMarkersToCluster();

		mClusterManager.setRenderer(stationMarkerRenderer);
		mClusterManager.setAlgorithm(new ClusteringNonHierarchicalDistanceBasedAlgorithm<>());
		// The cluster manager receives camera-idle events to re-cluster and forwards them to a
		// renderer that implements OnCameraIdleListener; this is how StationMarkerRenderer tracks
		// zoomLevelCurr. Marker and info-window clicks also go to the manager, which dispatches
		// them to the listeners set on this fragment below.
		mMap.setOnCameraIdleListener(mClusterManager);
		mMap.setOnCameraMoveStartedListener(stationMarkerRenderer);
		mMap.setOnMarkerClickListener(mClusterManager);
		mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(popupAdapter);
		mMap.setOnInfoWindowClickListener(mClusterManager);
		mMap.setOnInfoWindowCloseListener(popupAdapter);
		// The map asks the marker manager for info windows, and the manager delegates to whichever
		// collection owns the marker, so both collections above need popupAdapter.
		mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

		mClusterManager.setOnClusterClickListener(this);
		mClusterManager.setOnClusterInfoWindowClickListener(this);
		mClusterManager.setOnClusterItemClickListener(this);
		mClusterManager.setOnClusterItemInfoWindowClickListener(this);
		mMap.setOnMapClickListener(this);
		// With this fragment as the location source, the my-location layer shows only positions
		// delivered through the listener from activate. Enabling the layer requires location
		// permission to have been granted already.
		mMap.setLocationSource(this);
		mMap.setMyLocationEnabled(true);
		mMap.setOnMyLocationButtonClickListener(this);
		mMap.getUiSettings().setCompassEnabled(true);

		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setTiltGesturesEnabled(false);
		mMap.setBuildingsEnabled(false);
		mMap.getUiSettings().setMapToolbarEnabled(false);

		// Restores the map type savePrefs stored, defaulting to a normal map.
		int tileProvider = prefs.getInt("TILE_PROVIDER", GoogleMap.MAP_TYPE_NORMAL);
		mMap.setMapType(tileProvider);

		LatLng SOUTH_WEST, NORTH_EAST, CENTER;
		LatLngBounds latLngBounds;

		// The fallback bounds are parsed from string resources, so north, south, east and west
		// must each hold a plain decimal number.
		SOUTH_WEST = new LatLng(
				Double.parseDouble(getString(R.string.south)),
				Double.parseDouble(getString(R.string.west)));
		NORTH_EAST = new LatLng(
				Double.parseDouble(getString(R.string.north)),
				Double.parseDouble(getString(R.string.east)));
		latLngBounds = new LatLngBounds(SOUTH_WEST, NORTH_EAST);
		CENTER = latLngBounds.getCenter();

		// The fused client's result arrives asynchronously and only updates locationMyLast for
		// later use. The camera choice below uses the synchronous lookups that follow: the fused
		// API, then the GPS last known location, then the network one.
		LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
			@Override
			public void onSuccess (Location location) {
				locationMyLast = location;
			}
		});
		if (googleApiClient != null && googleApiClient.isConnected()) {
			locationMyLast = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		}

		if (locationMyLast == null) {
			locationMyLast = locationManager.getLastKnownLocation(LocationManager
					                                                      .GPS_PROVIDER);

			if (locationMyLast == null) {
				locationMyLast = locationManager.getLastKnownLocation(LocationManager
						                                                      .NETWORK_PROVIDER);
			}
		}
		// Without any known location, the center of the resource bounds becomes the target.
		LatLng externalTarget = null;
		if (locationMyLast != null) {
			externalTarget = new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude());
		}
		else {
			externalTarget = CENTER;
		}

		// When LocStart is 52, or unset (52 is the default here), the saved camera center
		// overrides the location; a center never saved reads as 0,0.
		if (prefs.getInt("LocStart", 52) == 52) {
			externalTarget = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
		}
		LatLng notBounds = externalTarget;
		LatLng peredIfBounds = new LatLng(notBounds.latitude, notBounds.longitude);
		LogUtil.e("Kent peredIfBounds " + peredIfBounds.toString());

		// A target with a zero latitude or longitude, such as an unsaved 0,0 center, fits the
		// resource bounds instead. On a 1080 px wide screen the padding is (int) 21.6, which is 21
		// px.
		if (peredIfBounds.latitude != 0
				    && peredIfBounds.longitude != 0) {
			LogUtil.e("notBounds " + notBounds.latitude + "," + notBounds.longitude);

		}
		else {
			LogUtil.e("bounds " + latLngBounds.toString());

			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			int padding = (int) (width * 0.02); // offset from edges of the map 2% of screen width

			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding));

		}

		// LocStart is read here with default 54, unlike the 52 default above, so with the
		// preference unset the camera fits the resource bounds. Value 50 zooms to the last
		// location at level 13, then immediately animates to the target at the saved zoom (default
		// 12). 51 keeps the current camera, 52 goes to the saved center and zoom, and 54 fits the
		// bounds. Any other value animates to the bounds without padding.
		switch (prefs.getInt("LocStart", 54)) {
			case 50:
				if (locationMyLast != null) {
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationMyLast.getLatitude(), locationMyLast.getLongitude()), 13), 3000, null);
				}

				CameraPosition cameraPosition = new CameraPosition.Builder(mMap.getCameraPosition())
						                                .target(externalTarget)
						                                .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
						                                .build();

				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				break;
			case 51:
				break;
			case 52:
				externalTarget = new LatLng(prefs.getFloat("MAP_CENTER_LAT", 0), prefs.getFloat("MAP_CENTER_LON", 0));
				cameraPosition = new CameraPosition.Builder(mMap.getCameraPosition())
						                 .target(externalTarget)
						                 .zoom(prefs.getFloat("MAP_ZOOM_LEVEL", 12))
						                 .build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				break;
			case 54:
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;
				int padding = (int) (width * 0.02);
				mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding));
				break;
			default:
				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0));
				break;
		}

		// Runs once the map has finished loading. On a first start, or when no regions are loaded,
		// it runs areaQuery, whose task calls loadRegions when done. If ScreenStart is 2 it also
		// stacks FragmentGridStations over the map with flip animations and a back-stack entry;
		// commitAllowingStateLoss lets that go through even if state was already saved.
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded () {
				LogUtil.e("onMapLoaded");
				getActivity().setTheme(R.style.AppTheme);
				LogUtil.e("isSavedInstanceState=" + isSavedInstanceState + " regionListGlobal=" + regionListGlobal);
				if (isSavedInstanceState == null || regionListGlobal == null || regionListGlobal.size() == 0) {
					areaQuery();
					if ((getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE)
							     .getInt("ScreenStart", 1)) == 2) {

						FragmentGridStations fragLocations = new FragmentGridStations();
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
								R.animator.card_flip_left_in, R.animator.card_flip_left_out);
						ft.add(R.id.content_frame, fragLocations, FragmentGridStations.TAG);
						ft.addToBackStack(FragmentGridStations.TAG);
						ft.commitAllowingStateLoss();
					}

				}
			}
		});
	}

	private void setUpMap () {
	}

	/**
	 * Can be called repeatedly: a map is requested only while mMap is null, and onMapReady sets
	 * it. MapsInitializer runs first so the map's factory classes can be used before the map is
	 * ready.
	 */
	private void setUpMapIfNeeded () {
		LogUtil.e("");
		if (mMap == null) {
			MapsInitializer.initialize(getActivity());

			mapView.getMapAsync(this);
		}
	}

	/**
	 * Called from onCameraIdle when the zoom changes. Above zoom 10 the alpha becomes 40,
	 * otherwise 50: zoom 10.5 gives 40, and exactly 10 gives 50.
	 */
	public void updateLayersVisibility () {
		int alphaOfRegionLayerInPercentCur = alphaOfRegionLayerInPercent;
		if (zoomLevelCurr > 10) {
			alphaOfRegionLayerInPercent = 40;
		}
		else {
			alphaOfRegionLayerInPercent = 50;
		}
	}

	/**
	 * Every map tap clears the open-window flag. In Forecast mode (btnlastPressed is the forecast
	 * button), the tap drops a labelled temporary marker at the tapped point, replacing any
	 * previous one so only one exists. In any other mode the temporary marker is removed.
	 */
	@Override
	public void onMapClick (LatLng latLng) {
		chbIsMrkerDism.setChecked(false);
		if ("Kent".hashCode() == -711467083) {

		}
		if (btnlastPressed != null
				    && btnlastPressed.getId() == R.id.btForecast) {
			IconGenerator iconFactory = new IconGenerator(getActivity());
			TextView textView = new TextView(getActivity());
			textView.setGravity(Gravity.CENTER);
			textView.setText("Forecast \nClick For Details");
			iconFactory.setContentView(textView);
			Bitmap bitmapGraphicForStation = iconFactory.makeIcon();

			if (stationMarkerForForecastOnly != null) {
				mClusterManager.removeItem(stationMarkerForForecastOnly);
			}
			// The id is the InvalidValue constant as a string, which later code uses to recognise
			// a point rather than a station. Float.MAX_VALUE is passed as its numeric value.
			stationMarkerForForecastOnly = new StationMarker("", ConstAppollution.InvalidValue.intValue() + "",
					bitmapGraphicForStation, Float.MAX_VALUE, latLng);
			mClusterManager.addItem(stationMarkerForForecastOnly);
			mClusterManager.cluster();
			// Clustering renders asynchronously, so the renderer may have no marker yet; the loop
			// then looks for a marker on the map whose snippet equals that id.
			markerForForecastOnly = stationMarkerRenderer.getMarker(stationMarkerForForecastOnly);
			for (Marker marker : mClusterManager.getMarkerCollection().getMarkers()) {
				if (marker.getSnippet().equals(stationMarkerForForecastOnly.getId())) {
					LogUtil.e("getMarkers equals virtual stationMarkerForForecastOnly" + stationMarkerForForecastOnly.getName() + " " + stationMarkerForForecastOnly.getId());
					markerForForecastOnly = marker;
				}
			}
			LogUtil.e("virtual markerForForecastOnly " + markerForForecastOnly);
		}
		else {
			if (stationMarkerForForecastOnly != null) {
				mClusterManager.removeItem(stationMarkerForForecastOnly);
				mClusterManager.cluster();
			}

		}
	}

	/**
	 * When the cluster has its own marker, the click is handled like any marker click. Without
	 * one, an item located exactly at the cluster's position makes this return false, so the
	 * default handling applies. If no item matches, the last shown marker is clicked again
	 * instead.
	 */
	@Override
	public boolean onClusterClick (Cluster<StationMarker> stationMarkerCluster) {
		LogUtil.e("cluster:" + stationMarkerCluster);

		Marker marker = stationMarkerRenderer.getMarker(stationMarkerCluster);
		if (marker == null) {
			String stationsInCluster = "";
			stationsInCluster += "stationsInCluster:\n";

			for (StationMarker station : stationMarkerCluster.getItems()) {
				stationsInCluster += station + "     ";
			}
			LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
			LogUtil.e(stationsInCluster);
			marker = mLastShownInfoWindowMarker;

			for (StationMarker stationMarker : stationMarkerCluster.getItems()) {
				if (stationMarker.getPosition().equals(stationMarkerCluster.getPosition())) {
					LogUtil.e("found my stationMarker clicked" + stationMarker.toString());
					marker = stationMarkerRenderer.getMarker(stationMarker);
					LogUtil.e("marker=" + marker + "   mLastShownInfoWindowMarker=" + mLastShownInfoWindowMarker);
					LogUtil.e(stationsInCluster);
					return false;
				}
			}
		}

		return onMarkerClick(marker);
	}

	/**
	 * Records the item's marker as the last shown one before the shared click handling, so back
	 * and menu actions can close its window.
	 */
	@Override
	public boolean onClusterItemClick (StationMarker stationMarker) {
		LogUtil.e("stationMarker:" + stationMarker);
		mLastShownInfoWindowMarker = stationMarkerRenderer.getMarker(stationMarker);
		return onMarkerClick(mLastShownInfoWindowMarker);
	}

	/**
	 * With a rendered cluster marker, its snippet (the leading station's id, set in
	 * onBeforeClusterRendered) and its title identify the station. Otherwise the item at the
	 * cluster position is looked up and handled as an item click.
	 */
	@Override
	public void onClusterInfoWindowClick (Cluster<StationMarker> stationMarkerCluster) {
		LatLng position = stationMarkerCluster.getPosition();
		Marker marker = stationMarkerRenderer.getMarker(stationMarkerCluster);
		if (marker != null) {
			LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
			onInfoWindowClick(Integer.parseInt(marker.getSnippet()), marker.getTitle(), new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
		}
		else {
			for (StationMarker stationMarker : stationMarkerCluster.getItems()) {
				if (stationMarker.getPosition() == position) {
					LogUtil.e(" stationMarker:" + stationMarker.getTitle() + " " + stationMarker.getSnippet());
					onClusterItemInfoWindowClick(stationMarker);
					break;
				}
			}
		}

	}

	/**
	 * The StationMarker id is parsed as an integer, so every item id must be numeric; the
	 * forecast-only point's id, the InvalidValue constant, is.
	 */
	@Override
	public void onClusterItemInfoWindowClick (StationMarker stationMarker) {
		LogUtil.e(" stationMarker:" + stationMarker.getTitle() + " " + stationMarker.getSnippet());
		onInfoWindowClick(Integer.parseInt(stationMarker.getId()), stationMarker.getTitle(), new daltara.max.apiadapter.models.Location(stationMarker.getPosition().latitude, stationMarker.getPosition().longitude));

	}

	/**
	 * A real station outside Forecast mode is handed to the host activity, which must implement
	 * OnInfoWindowMarkerClickListener. In Forecast mode, or for the forecast-only point, a monitor
	 * chart opens instead. location is read only for the forecast-only point, to build a station
	 * at the tapped spot.
	 */
	private void onInfoWindowClick (Integer stationId, String snippet, @Nullable daltara.max.apiadapter.models.Location location) {

		if (!stationId.equals(ConstAppollution.InvalidValue.intValue())
				    && pollutantModeDrawMap.getDrawMapMode() != DrawMapMode.Forecast) {
			((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, stationId));
		}
		else {
			LogUtil.e("Open FragmentMonitorChart Forecast mode");
			Monitor monitorForDescription;
			Station stationFromRegionsList = null;
			// A real station supplies its own monitor for the current pollutant.
			if (!stationId.equals(ConstAppollution.InvalidValue.intValue())) {
				stationFromRegionsList = Station.getStationFromRegionsList(regionListGlobal, null, stationId);
				monitorForDescription = stationFromRegionsList.getMonitorByPollutantId(pollutantModeDrawMap.getPollutantId());

			}
			else {
				// The tapped point gets a station with the InvalidValue id and a single active
				// monitor copied from the description monitor of the current pollutant, so the
				// chart has exactly one monitor to show.
				stationFromRegionsList = new Station(stationId, "", new daltara.max.apiadapter.models.Location(location.getLatitude(), location.getLongitude()));
				monitorForDescription = new Monitor(Monitor.getMonitorForDescription(regionListGlobal, pollutantModeDrawMap.getPollutantId()));
				monitorForDescription.setActive(true);
				stationFromRegionsList.setMonitors(Collections.singletonList(monitorForDescription));
			}

			FragmentMonitorChart.openFragmentMonitorChart(stationFromRegionsList, monitorForDescription,
					pollutantModeDrawMap, getFragmentManager());
		}
	}

	/**
	 * Handles every station marker click. Markers without a snippet, and the user marker, return
	 * false so the map handles them. Otherwise the marker is remembered, the open-window flag is
	 * set, and the host is told (it must implement OnMarkerMyClickListener). The window is then
	 * shown and the camera pans; returning true stops the map from centering on the marker itself.
	 */
	public boolean onMarkerClick (Marker marker) {
		if (marker != null) {
			if (marker.getSnippet() == null) return false;
			LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
			if (marker == markerUser) {
				return false;
			}
			mLastShownInfoWindowMarker = marker;
			chbIsMrkerDism.setChecked(true);

			((OnMarkerMyClickListener) getActivity()).OnMarkerMyClick();

			View fragment_map_google_meteo = getView().findViewById(R.id.fragment_map);
			int viewHeight = fragment_map_google_meteo.getHeight();

			Projection projection = mMap.getProjection();
			LatLng markerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
			Point markerScreenPosition = projection.toScreenLocation(markerLatLng);
			// The new camera target is the point viewHeight / 2.5 pixels above the marker.
			// Centering on it leaves the marker that far below the middle, making room for the
			// tall info window: for a 1000 px view the target is 400 px above the marker.
			Point pointHalfScreenAbove = new Point(markerScreenPosition.x, (int) (markerScreenPosition.y - (viewHeight / 2.5)));
			LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);

			marker.showInfoWindow();

			CameraUpdate center = CameraUpdateFactory.newLatLng(aboveMarkerLatLng);
			mMap.animateCamera(center);

			return true;
		}
		return false;
	}

	public void onInfoWindowClickTest (Marker marker) {
		LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
		((OnInfoWindowMarkerClickListener) getActivity()).OnInfoWindowMarkerClick(Station.getStationFromRegionsList(regionListGlobal, null, Integer.valueOf(marker.getId())));
	}

	/**
	 * False when no marker has been recorded yet.
	 */
	@Override
	public Boolean isInfoWindowShown () {
		if (mLastShownInfoWindowMarker != null) {
			return mLastShownInfoWindowMarker.isInfoWindowShown();
		}
		else {
			return false;
		}
	}

	/**
	 * Expects a recorded marker; callers check isInfoWindowShown first.
	 */
	@Override
	public void hideInfoWindow () {
		chbIsMrkerDism.setChecked(false);
		mLastShownInfoWindowMarker.hideInfoWindow();
	}

	/**
	 * Needs mMap, so it only works after onMapReady.
	 */
	@Override
	public void setMapType (int mapType) {
		mMap.setMapType(mapType);
	}

	/**
	 * On connection, a cached location is pushed to the map's listener at once, so the dot appears
	 * without waiting for a new update.
	 */
	@Override
	public void onConnected (@Nullable Bundle bundle) {
		LogUtil.i("");
		super.onConnected(bundle);
		if (locationMyLast != null && onLocationChangedListener != null) {
			onLocationChangedListener.onLocationChanged(locationMyLast);
		}
	}

	/**
	 * Forwards the location to the my-location layer and caches it for onConnected and the next
	 * camera choice.
	 */
	@Override
	public void onLocationChanged (Location loc) {
		LogUtil.e("");
		if (onLocationChangedListener != null) {
			onLocationChangedListener.onLocationChanged(loc);
		}
		locationMyLast = loc;
	}

	/**
	 * The map calls activate when its my-location layer is enabled and deactivate when it is
	 * disabled. Between the two, onLocationChangedListener is the only route for positions to
	 * reach the map.
	 */
	@Override
	public void activate (LocationSource.OnLocationChangedListener onLocationChangedListener) {
		LogUtil.e("");
		this.onLocationChangedListener = onLocationChangedListener;
	}

	@Override
	public void deactivate () {
		LogUtil.e("");
		this.onLocationChangedListener = null;
	}

	/**
	 * Returning true consumes the tap, so the map does not recenter by itself; updateMyLoc moves
	 * the camera instead.
	 */
	@Override
	public boolean onMyLocationButtonClick () {
		return updateMyLoc();
	}

	/**
	 * Two paths run. The fused client's asynchronous result animates to the location at zoom 13
	 * over 2000 ms and also feeds onLocationChanged. Meanwhile the synchronous lookup below (fused
	 * API, then GPS, then network) animates at once; if both succeed, the later animation takes
	 * over. The local locationMyLast shadows the field, so the synchronous path leaves the cached
	 * location unchanged.
	 */
	@Override
	protected boolean updateMyLoc () {
		LogUtil.e(" MapGoogleMeteoFragment");
		LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
			@Override
			public void onSuccess (Location location) {
				if (location != null) {
					LatLng CENTER = new LatLng(location.getLatitude(), location.getLongitude());
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 13), 2000, null);
					onLocationChanged(location);
					LogUtil.e("MyLocation MY on onSuccess");
				}
			}
		});

		Location locationMyLast = googleApiClient != null && googleApiClient.isConnected()
				? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;

		if (locationMyLast == null) {
			locationMyLast = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (locationMyLast == null) {
				locationMyLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		if (locationMyLast != null) {
			LatLng CENTER = new LatLng(locationMyLast.getLatitude(),
					locationMyLast.getLongitude());
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CENTER, 13), 2000, null);
			LogUtil.e("MyLocation MY");
		}
		else {
			LogUtil.e("MyLocation DEF");
		}
		return true;
	}

	// Show a custom PopupWindow ---------------------------------------------
	public void listPopWinByBtn (final View v_anchor, int partialTitleResId) {

		// Builds a modal list popup anchored under the pressed mode button from listMadads, which
		// the caller must fill first. The button stays selected while the popup is open.
		// Dismissing without a choice deselects it again, unless it is already the current mode.
		listPopupWindow = new ListPopupWindow(getActivity());

		listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_map_marker_unviewed));
		final MapModeButton btnPressed = (MapModeButton) getView().findViewById(v_anchor.getId());
		btnPressed.setSelected(true);
		PollutantsInfo pollutantsInfo = PollutantsInfoManager.Companion.getInstance().getPollutantsInfo();

		// Localises each menu entry in place. An index id is first mapped to its pollutant id,
		// then the pollutant info for the device language supplies the name and description.
		// Entries with no pollutant info keep their existing text.
		for (Madad madad : listMadads) {
			int shownPolId = madad.getMadadId();
			if (PollutantUtils.isIndexPollutant(shownPolId)) {
				shownPolId = PollutantUtils.getPollutantIdFromIndexPollId(shownPolId);
			}
			PollutantInfo pollutantInfo = pollutantsInfo.getPollutantInfoByPolId(shownPolId);
			if (pollutantInfo != null) {
				PollutantLocalInfo pollutantLocalInfo = pollutantInfo.getPollutantLocalInfoByLocale(Locale.getDefault().getLanguage());
				madad.setMadadName(pollutantLocalInfo.getName());
				madad.setMadadDescription(pollutantLocalInfo.getDescription());
			}
		}

		adapterMadad = new AdapterMadad(getActivity(), listMadads, v_anchor.getId());
		adapterMadad.setMadadList(listMadads);
		listPopupWindow.setAdapter(adapterMadad);
		listPopupWindow.setAnchorView(v_anchor);
		// The popup is as wide as the button and as tall as its measured content; after it is
		// shown it grows by another 50 px and its scrollbar stays visible.
		listPopupWindow.setWidth(btnPressed.getWidth());
		listPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		int listPopWinHeightMax = HelperMyViews.measureContentHeight(adapterMadad, btnPressed.getWidth());
		listPopupWindow.setHeight(listPopWinHeightMax);
		listPopupWindow.setVerticalOffset(10);
		listPopupWindow.setAnimationStyle(R.style.AnimationPopup);
		listPopupWindow.setModal(true);
		listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss () {
				if (btnPressed != btnlastPressed) {
					btnPressed.setSelected(false);
				}
			}
		});
		// Applies a menu choice: close any open info window, dismiss the popup, reset all mode
		// buttons, and mark the pressed one with the chosen name as btnlastPressed. Then clear the
		// map, set monPollIdDraw, and reinitialise pollutantModeDrawMap with the draw mode derived
		// from the button id. Both must be updated before drawStationsFromGlobalRegions at the
		// end, because drawStation branches on them.
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> parent, final View v, final int mPos, long id) {

				if (mLastShownInfoWindowMarker != null) {
					if (mLastShownInfoWindowMarker.isInfoWindowShown()) {
						mLastShownInfoWindowMarker.hideInfoWindow();
						chbIsMrkerDism.setChecked(false);
					}
				}
				listPopupWindow.dismiss();

				btDailySummary.setText(getResources().getString(R.string.DailySummary));
				btDailySummary.setSelected(false);
				btMet.setText(getResources().getString(R.string.meteorologia));
				btMet.setSelected(false);
				btForecast.setText(getResources().getString(R.string.Forecast));
				btForecast.setSelected(false);
				LinearLayout llStationsModButtons = (LinearLayout) getView().findViewById(R.id.llStationsModButtons);
				for (int i = 0; i < llStationsModButtons.getChildCount(); i++) {
					llStationsModButtons.getChildAt(i).setSelected(false);
				}
				btnPressed.setMapModePollutant(adapterMadad.getItem(mPos).getMadadName()).setSelected(true);
				btnlastPressed = btnPressed;
				mapClear();
				monPollIdDraw = adapterMadad.getItem(mPos).getMadadId();
				pollutantModeDrawMap.initialise(monPollIdDraw, adapterMadad.getItem(mPos).getMadadName(), PollutantModeDrawMap.Utils.initDrawMapMode(btnPressed.getId()), adapterMadad.getItem(mPos).getMadadTargets());
				SingleSelectToggleGroup singleSelectToggleGroup = (SingleSelectToggleGroup) getView().findViewById(R.id.stationsPhysicalVirtualToggleGroup);
				// The hidden toggle decides physical versus virtual stations; when neither choice
				// is checked, the value stays physical.
				Boolean isPhysical = true;
				switch (singleSelectToggleGroup.getCheckedId()) {
					case R.id.choice_Physical:
						isPhysical = true;
						break;
					case R.id.choice_Virtual:
						isPhysical = false;
						break;
				}
				pollutantModeDrawMap.setPhysicalStation(isPhysical);
				// The model run time arrives asynchronously, possibly off the main thread, so the
				// label is written through runOnUiThread; the activity is checked first because
				// the fragment may be gone. A null time clears the label.
				ModelRunTime.DOWNLOAD.INSTANCE.getModelRunTime(monPollIdDraw, new ModelRunTime.ModelRunTimeReceivedListener() {
					@Override
					public void onModelRunTimeReceivedListener (@Nullable Date modelRunTime) {
						if (getActivity() == null) return;
						final String unparsedDate;
						if (modelRunTime != null) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(modelRunTime);
							cal.add(Calendar.SECOND, 5);
							unparsedDate = getString(R.string.data_date_creation) + " " + DateUtil.dateToString(modelRunTime, "dd MMM yyyy HH:mm");
						}
						else {
							unparsedDate = "";
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run () {
								TextView modelRunTimeTextView =
										(TextView) getActivity().findViewById(R.id.tvModelRunTime);
								modelRunTimeTextView.setText(unparsedDate);
							}
						});
					}
				});
				drawStationsFromGlobalRegions(monPollIdDraw);

			}
		});

		listPopupWindow.show();
		if (listPopupWindow.isShowing()) {
			listPopupWindow.setHeight(listPopupWindow.getHeight() + 50);
			listPopupWindow.getListView().setScrollbarFadingEnabled(false);
			listMadads.size();
		}

	}

	/**
	 * Draws the legend for the id. For ids 901 and 902 it loads a KML file into steamsLayer and
	 * adds it to the map; for ids 910 and 911 it adds an image as a ground overlay. Other ids only
	 * redraw the legend. File data arrives in a listener, and every map change is posted to the
	 * main thread.
	 */
	protected void loadLayerMapPollutant (int monPollIdDraw) {

		drawLegendByPollId(monPollIdDraw);
		if (monPollIdDraw == 901 || monPollIdDraw == 902) {

			KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), monPollIdDraw, new KmlFile.KmlFileReceivedListener() {
				@Override
				public void onKmlFileReceivedListener (final InputStream fileStream) {
					if (steamsLayer == null) {
						steamsLayer = new OverlayLayer(mMap);
					}
					steamsLayer.setGoogleMap(mMap);
					// isColorInverted is a static flag on KmlReaderMax, so it is set only for this
					// build and reset right after, and other layers are parsed with normal
					// colours.
					KmlReaderMax.isColorInverted = true;
					steamsLayer.buildOverlayLayer(fileStream, true);
					KmlReaderMax.isColorInverted = false;
					getActivity().runOnUiThread(new Runnable() {
								public void run () {
									// A visible ground overlay from ids 910/911 is removed before
									// the layer is shown, so the two never overlap. The extra
									// steams data is then hidden and the markers re-clustered.
									if (groundOverlayLayer != null) {
										if (groundOverlayLayer.isVisible()) {
											groundOverlayLayer.remove();
										}
									}
									steamsLayer.addLayerToMap();
									steamsLayer.steamsDataVisibility(false);
									mClusterManager.cluster();
									LogUtil.e("streamsLayer(My OverlayLayer) added to map");

								}
							}

					);

				}
			});
		}
		else if (monPollIdDraw == 910 || monPollIdDraw == 911) {
			KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), monPollIdDraw, new KmlFile.KmlFileReceivedListener() {
				@Override
				public void onKmlFileReceivedListener (final InputStream stream) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run () {
							try {
								// Switching to the image shows the steams data again and drops the
								// additional data the KML layer added.
								if (steamsLayer != null) {
									steamsLayer.removeAdditionData();
									steamsLayer.steamsDataVisibility(true);
								}
								// The overlay's bounds come from the raw rain_map_kml resource,
								// not from the downloaded stream; the stream only supplies the
								// bitmap. Each bound string must parse as a double. Any parse or
								// read error is printed and the overlay is skipped.
								Serializer serializer = new Serializer();
								InputStream rawKmlStream = getActivity().getResources().openRawResource(R.raw.rain_map_kml);
								daltara.lib.kmlreadermax.model.GroundOverlay groundOverlay;
								try {
									groundOverlay = (daltara.lib.kmlreadermax.model.GroundOverlay)
											serializer.read(rawKmlStream).getFeature();
								}
								finally {
									rawKmlStream.close();
								}
								LatLonBox laneLtLnBox = groundOverlay.getLatLonBox();
								LatLng SOUTH_WEST = new LatLng(
										Double.parseDouble(laneLtLnBox.getSouth()),
										Double.parseDouble(laneLtLnBox.getWest()));
								LatLng NORTH_EAST = new LatLng(
										Double.parseDouble(laneLtLnBox.getNorth()),
										Double.parseDouble(laneLtLnBox.getEast()));
								LatLngBounds latLngBounds = new LatLngBounds(SOUTH_WEST, NORTH_EAST);
								// add the GroundOverlay to the map

								groundOverlayLayer = mMap.addGroundOverlay(new GroundOverlayOptions()
										                                           .image(BitmapDescriptorFactory.fromBitmap(BitmapFactory
												                                                                                     .decodeStream(stream)))
										                                           .positionFromBounds(latLngBounds));
								stream.close();
								mClusterManager.cluster();

							}
							catch (XmlPullParserException e) {
								e.printStackTrace();
							}
							catch (IOException e) {
								e.printStackTrace();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							finally {
								if (stream != null) {
									try {
										stream.close();
									}
									catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Builds, but does not show, a focusable 250 px wide popup listing listMadads, and restyles
	 * the anchor button white with primary-coloured text; the caller must show it.
	 */
	public PopupWindow popupWindowMadads (View v_anchor, int partialTitleResId) {
		PopupWindow popupWindow = new PopupWindow(getActivity());
		MapModeButton btnPressed = (MapModeButton) getView().findViewById(v_anchor.getId());
		btnPressed.setTextColor(getResources().getColor(R.color.primary));
		btnPressed.setBackgroundColor(Color.WHITE);
		ListView listViewMadads = new ListView(getActivity());
		listViewMadads.setScrollbarFadingEnabled(false);
		adapterMadad = new AdapterMadad(getActivity(), listMadads);
		adapterMadad.setMadadList(listMadads);
		listViewMadads.setAdapter(adapterMadad);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(250);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationPopup);
		popupWindow.setContentView(listViewMadads);
		return popupWindow;
	}

	/**
	 * Clears every cluster item first so markers for the previous pollutant are not kept, redraws
	 * the legend, then draws each region; each drawRegion call re-clusters.
	 */
	protected void drawStationsFromGlobalRegions (Integer pollIdToDraw) {
		mClusterManager.clearItems();
		drawLegendByPollId(pollIdToDraw);
		for (Region region : regionListGlobal) {
			drawRegion(pollIdToDraw, region);
		}
	}

	/**
	 * Draws every station of the region for the given id, then re-clusters once for the whole
	 * region.
	 */
	@Override
	protected void drawRegion (Integer pollIdToDraw, Region region) {
		Boolean isWorstIndex = false;
		if (pollIdToDraw.toString().contains(String.valueOf(321)) ? true : isWorstIndex) {
			for (Station station : region.getStationsList()) {
				drawStation(pollIdToDraw, station);
			}
			mClusterManager.cluster();
			return;
		}
		for (Station station : region.getStationsList()) {
			drawStation(pollIdToDraw, station);
		}
		mClusterManager.cluster();
	}

	/**
	 * Filters stations, then dispatches to the marker builders. When the mode has a categories
	 * list, a station whose category is missing from it is skipped, unless the list contains an
	 * empty string, which admits every category: with ["A"] a station of category "B" is skipped,
	 * with ["A", ""] it is drawn. Inactive stations and stations with an empty location are never
	 * drawn.
	 */
	protected void drawStation (Integer pollIdToDraw, Station station) {
		Boolean isIndex = PollutantUtils.isIndexPollutant(pollIdToDraw);
		if (pollutantModeDrawMap.getCategoriesList() != null
				    && !pollutantModeDrawMap.getCategoriesList().contains(station.getCategory())
				    && !pollutantModeDrawMap.getCategoriesList().contains("")) {
			return;
		}
		if (station.getActive() && !station.getLocation().isEmpty()) {
			// Index ids draw from the station's latest index entry. All other ids go through the
			// per-mode checks below, then draw the monitor for that pollutant.
			if (isIndex) {
				drawIndexMonitorMarker(station, station.getIndexLatest(), pollIdToDraw, isIndex);
			}
			else {
				switch (btnlastPressed.getId()) {
					case R.id.btDailySummary:
						// In Daily Summary, a station takes its location from the station of the
						// same name without the 24 suffix, when one exists.
						Station stationWithLocation = addStationLocation(station);
						if (stationWithLocation != null) {
							station.setLocation(stationWithLocation.getLocation());
						}
						break;
					case R.id.btForecast:
						station.getName().replace(" 24", "").replace("-24", "");
						break;
					// In Meteorology, stations whose names contain 24 or the
					// PENMAN_EVAPORATION_etadut string are not drawn.
					case R.id.btMeteo:
						if (station.getName().contains("24")
								    || station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut))) {
							return;
						}
						break;
				}
				// The monitor may be null, in which case drawMonitorMarker draws nothing.
				Monitor monitor = station.getMonitorByPollutantId(pollIdToDraw.intValue());
				drawMonitorMarker(station, monitor, isIndex);
			}
		}
	}

	// Takes the location of the station with the same name without the "24" suffix
	@Nullable
	protected Station addStationLocation (Station station) {
		for (Region region : regionListGlobal) {
			for (Station stationFromList : region.getStationsList()) {
				// The suffix is stripped from the station passed in, and the result is compared,
				// ignoring case, against every station in every region: 'Alpha 24' or 'Alpha-24'
				// matches 'alpha'. A name without the suffix matches itself, so the first station
				// with that name supplies the location.
				String stationName = station.getName().replace(" 24", "").replace("-24", "");
				if (stationFromList.getName().equalsIgnoreCase(stationName)) {
					station.setLocation(stationFromList.getLocation());
					return station;
				}
			}
		}
		// Null when no station of that name exists; drawStation then keeps the station's own
		// location.
		return null;
	}

	/**
	 * Draws one index marker. It needs a latest entry whose worst index is not -9999, and an index
	 * for this id on the station. isOld is true when the entry's date is outside the default range
	 * of DateUtils.isInRangeByMinutes. An old marker is passed -9999 instead of its index value,
	 * and its icon is drawn as a grey placeholder.
	 */
	protected void drawIndexMonitorMarker (Station station, IndexDateEntry indexDateEntry, Integer pollIdToDraw, Boolean isIndex) {
		if (indexDateEntry != null && indexDateEntry.getWorstIndex() != null
				    && indexDateEntry.getWorstIndex().getIndexValue().floatValue() != -9999f) {
			if (station.getIndexByPollutantId(pollIdToDraw) == null) {
				return;
			}
			Long windDirection = getWindDirection(station);
			boolean isOld = !DateUtils.isInRangeByMinutes(indexDateEntry.getDate());
			IndexValue indexValue = new IndexValue();
			int color;
			// For id 321, the worst index and its colour are used directly; for any other index
			// id, the matching value is searched for below.
			if (pollIdToDraw.intValue() != 321) {
				String madadName = "";
				// If the id is not in listMadads, madadName stays empty and startsWith("") is true
				// for every name, so the first index value that is not -9999 is used, whatever its
				// pollutant.
				for (int i = 0; i < listMadads.size(); i++) {
					if (listMadads.get(i).getMadadId().equals(pollIdToDraw)) {
						madadName = listMadads.get(i).getMadadName();
						break;
					}
				}
				Integer pollutantId = PollutantUtils.getPollutantIdFromIndexPollId(pollIdToDraw);
				color = -1;
				// The first value that matches the pollutant id or the menu name, and is not
				// -9999, supplies both colour and value. With no match, color stays -1 and no
				// marker is added.
				for (IndexValue value : indexDateEntry.getIndexes()) {
					if ((value.getPollutantId().equals(pollutantId) || value.getPollutantName().startsWith(madadName))
							    && value.getIndexValue().floatValue() != -9999f) {
						color = Color.parseColor(value.getColor());
						indexValue = value;
						break;
					}
				}
			}
			else {
				indexValue = indexDateEntry.getWorstIndex();
				color = Color.parseColor(indexValue.getColor());
			}
			if (color != -1 && indexValue.getIndexValue().floatValue() != -9999f) {
				mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
						getBitmapGraphicForStation(isOld, isIndex, indexValue.getIndexValue("Kent").floatValue(), color, windDirection),
						isOld ? -9999f : indexValue.getIndexValue("Kent").floatValue(),
						new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
			}
		}
	}

	/**
	 * Draws one monitor marker. Only an active monitor with a valid latest value is drawn, and
	 * redirect monitors are handed to drawFloodsMonitorMarker.
	 */
	protected void drawMonitorMarker (Station station, Monitor monitor, Boolean isIndex) {
		if (monitor != null && monitor.isActive() && monitor.getMonitorLatestValue() != null
				    && monitor.getMonitorLatestValue().isValid()) {
			if (monitor.isRedirectMonitor()) {
				drawFloodsMonitorMarker(station, monitor, isIndex);
				return;
			}
			MonitorValue latestValue = monitor.getMonitorLatestValue();
			// The age check depends on the mode. Meteorology, and Forecast for any pollutant other
			// than 51, use the default range of isInRangeByMinutes. Daily Summary, and Forecast
			// for pollutant 51, use the 1500 range passed explicitly below. A value outside its
			// range becomes a grey '--' marker without an arrow, or nothing at all when the value
			// is -9999.
			if (btnlastPressed.getId() != R.id.btDailySummary
					    && (btnlastPressed.getId() != R.id.btForecast || monitor.getPollutantId().intValue() != 51)) {
				if (!DateUtils.isInRangeByMinutes(latestValue.getDate())) {
					if (latestValue.getValue().floatValue() != -9999f) {
						mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
								getBitmapGraphicForStation(true, isIndex, -9999f, Color.GRAY, 400L), -9999f,
								new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
					}
					return;
				}
			}
			else if (!DateUtils.isInRangeByMinutes(latestValue.getDate(), 1500)) {
				if (latestValue.getValue().floatValue() != -9999f) {
					LogUtil.e("Old [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
					mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
							getBitmapGraphicForStation(true, isIndex, -9999f, Color.GRAY, 400L), -9999f,
							new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
				}
				else {
					LogUtil.e("Old InvalidValue [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
				}
				return;
			}
			Long windDirection = getWindDirection(station);
			monitor.getPollutantId().intValue();
			// The colour comes from the value and pollutant via Pickers; the shown value is
			// rounded to an integer or kept as a float according to the monitor's flag.
			int color = Color.parseColor(Pickers.getColorHexByValAndPollId(latestValue.getValue(), monitor.getPollutantId()));
			if (color != -1 && latestValue.getValue().floatValue() != -9999f) {
				Float shownValue = latestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
				mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
						getBitmapGraphicForStation(false, isIndex, shownValue, color, windDirection),
						shownValue,
						new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
			}
		}
	}

	/**
	 * Works like drawMonitorMarker, but never draws a wind arrow and always adds the value to
	 * buildRegionValueMap. For a redirect monitor, the colour comes from the station's monitor
	 * returned by getMonitorByPollutantId(id, true), or from 0 when the station has none.
	 */
	protected void drawFloodsMonitorMarker (Station station, Monitor monitor, Boolean isIndex) {
		if (monitor != null && monitor.isActive() && monitor.getMonitorLatestValue() != null
				    && monitor.getMonitorLatestValue().isValid()) {
			MonitorValue latestValue = monitor.getMonitorLatestValue();
			// A stale value counts as old only if it is not -9999; an old marker gets -9999 as its
			// value and a grey placeholder icon.
			boolean isOld = !DateUtils.isInRangeByMinutes(latestValue.getDate())
					                && latestValue.getValue().floatValue() != -9999f;
			String colorHex;
			if (monitor.isRedirectMonitor()) {
				Monitor monitorByPollutantId = station.getMonitorByPollutantId(monitor.getPollutantId().intValue(), true);
				colorHex = Pickers.getColorHexByValAndPollId(monitorByPollutantId != null
						                                             ? monitorByPollutantId.getMonitorLatestValue().getValue().floatValue() : 0f,
						monitor.getPollutantId());
			}
			else {
				colorHex = Pickers.getColorHexByValAndPollId(latestValue.getValue(), monitor.getPollutantId());
			}
			int color = Color.parseColor(colorHex);
			if (color != -1 && latestValue.getValue().floatValue() != -9999f) {
				Float shownValue = latestValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
				mClusterManager.addItem(new StationMarker(station.getName(), station.getStationId().toString(),
						getBitmapGraphicForStation(isOld, isIndex, shownValue, color, 400L),
						isOld ? -9999f : shownValue.floatValue(),
						new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
				buildRegionValueMap(station.getRegionId(), isOld, isIndex, latestValue.getValue());
			}
		}
	}

	// A wind direction of 400 means no arrow is drawn
	@Nullable
	protected Bitmap getBitmapGraphicForStation (boolean isOld, boolean isIndex, Float value, int color, Long windDirection) {
		// Chooses the marker icon. An old marker, or a null or -9999 value, gives a grey '--'
		// circle of 30 by 30. A valid index value with the IndexAs preference at 1 gives the
		// smiley drawable for that value. Otherwise a wind direction other than 400 gives a 45 by
		// 45 arrow with the value, and no direction gives a 30 by 30 circle. windDirection must
		// not be null.
		if (getActivity() == null) {
			LogUtil.e("activity==null");
		}
		if (!isOld && value != null && !value.equals(-9999f)) {
			if (isIndex && prefs.getInt("IndexAs", 2) == 1) {
				return BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(value));
			}
			if (windDirection.longValue() != 400) {
				// Values that Validations.isInteger accepts are printed through intValue, so 12.0
				// would show as '12'; other values keep their float text, such as '12.5'.
				if (Validations.isInteger(value.floatValue())) {
					return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), color, windDirection.longValue());
				}
				return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, color, windDirection.longValue());
			}
			if (Validations.isInteger(value.floatValue())) {
				return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.intValue(), color);
			}
			return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value, color);
		}
		return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
	}

	/**
	 * While wind is checked, the first active monitor with pollutant id 20 and a valid latest
	 * value gives the arrow angle, rounded to the nearest whole number: 271.6 becomes 272.
	 * Otherwise, or when no such monitor exists, 400 is returned.
	 */
	protected long getWindDirection (Station station) {
		if (chbWind.isChecked()) {
			for (Monitor monitor : station.getMonitors()) {
				if (monitor.getPollutantId().intValue() == 20 && monitor.isActive()
						    && monitor.getMonitorLatestValue() != null && monitor.getMonitorLatestValue().isValid()) {
					return Math.round(monitor.getMonitorLatestValue().getValue().floatValue());
				}
			}
		}
		return 400L;
	}

	/**
	 * Starts the areas task with the raw basins resource; its onPostExecute clears isAreaQueryToDo
	 * and then calls loadRegions.
	 */
	public void areaQuery () {
		new AsyncAreasQueryTask().execute(R.raw.basins_extra_small);
	}

	/**
	 * Starts or resumes periodic region loading. The per-region subscriber and the interval stream
	 * are created when absent and kept in fields; onStop drops both. Each call adds them to
	 * rxSubscriptions so onStop can unsubscribe them.
	 */
	public void loadRegions () {
		LogUtil.e("started");
		drawLegendByPollId(monPollIdDraw);
		progressStatusInit();
		LogUtil.e("Region.getRegions start request");
		Subscriber<Regions> regionsSubscriber = new Subscriber<Regions>() {
			@Override
			public void onCompleted () {
				LogUtil.e("regionsSubscriber Observer");
			}

			@Override
			public void onError (Throwable e) {
				LogUtil.e("regionsSubscriber Observer " + e.toString());
				e.printStackTrace();
			}

			@Override
			public void onNext (Regions regions) {
				onRegionsReceived(regions);
			}
		};
		EnvistaDataManager.getInstance().getRegions(false, null);
		if (regionDataIndexSubscriber == null) {
			regionDataIndexSubscriber = new Subscriber<Region>() {
				@Override
				public void onCompleted () {
					LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread());
				}

				@Override
				public void onError (Throwable e) {
					LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread() + e.toString());
				}

				@Override
				public void onNext (Region region) {
					// Every updated region advances the progress bar and its label (for example
					// '3/12 regions'), and the map is redrawn with the current monPollIdDraw.
					progressStatusIncrement();
					progressBar.setProgress(progressStatusValue());
					tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
					LogUtil.e("regionDataIndexSubscriber " + MultitaskingUtils.printIsMainThread()
							          + progressStatusValue() + "/" + progressBar.getMax() + " "
							          + getString(R.string.regions) + " " + region.toString());
					if (regionListGlobal.size() <= progressStatusValue()) {
						progressBar.setVisibility(View.GONE);
						tvProgressBar.setVisibility(View.GONE);
					}
					// The regions are on the map already; they are drawn again with the new values.
					mapClear();
					drawStationsFromGlobalRegions(monPollIdDraw);
				}
			};
		}
		rxSubscriptions.add(regionDataIndexSubscriber);
		if (intervalSubscription == null) {
			// Ticks at once, then every IntervalDataIndexRequest minutes on the io scheduler. Each
			// tick fetches the region list, passes it to onRegionsReceived, emits the regions one
			// by one, and requests the data index for each. Updated regions are delivered on the
			// main thread. Because of flatMap, regions arrive in the order their requests finish,
			// not in list order.
			intervalSubscription = Observable.interval(0L, getResources().getInteger(R.integer.IntervalDataIndexRequest), TimeUnit.MINUTES, Schedulers.io())
					                       .flatMap(new Func1<Long, Observable<Regions>>() {
						                       @Override
						                       public Observable<Regions> call (Long tick) {
							                       LogUtil.e(" MAX ticker call # " + tick + " " + MultitaskingUtils.printIsMainThread());
							                       return EnvistaDataManager.getInstance().getRegions(false, null);
						                       }
					                       })
					                       .observeOn(AndroidSchedulers.mainThread())
					                       .flatMap(new Func1<Regions, Observable<Region>>() {
						                       @Override
						                       public Observable<Region> call (Regions regions) {
							                       LogUtil.e("onRegionsReceived " + MultitaskingUtils.printIsMainThread() + " " + regions.toString());
							                       onRegionsReceived(regions);
							                       return Observable.from(regions.getRegions()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
						                       }
					                       })
					                       .flatMap(new Func1<Region, Observable<Region>>() {
						                       @Override
						                       public Observable<Region> call (Region region) {
							                       return EnvistaDataManager.getInstance().updateDataIndexForRegion(region);
						                       }
					                       })
					                       .subscribeOn(Schedulers.io())
					                       .observeOn(AndroidSchedulers.mainThread())
					                       .subscribe(regionDataIndexSubscriber);
		}
		rxSubscriptions.add(intervalSubscription);
	}

	/**
	 * Applies a fresh region list. It replaces regionListGlobal, resets the progress bar to count
	 * regions, stores the list in the data manager and rewrites the station location table. All
	 * stored locations are deleted first; then every station is inserted region by region, with
	 * the adapter opened and closed around each region. Regions are drawn only once the map and
	 * cluster manager exist.
	 */
	private void onRegionsReceived (Regions regions) {
		LogUtil.e("regionsSubscriber Observer " + MultitaskingUtils.printIsMainThread() + " " + Thread.currentThread() + " " + regions.toString());
		regionListGlobal = regions.getRegions();
		progressBar.setVisibility(View.VISIBLE);
		tvProgressBar.setVisibility(View.VISIBLE);
		progressStatusInit();
		progressBar.setMax(regionListGlobal.size());
		tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " " + getString(R.string.regions));
		EnvistaDataManager.getInstance().setRegions(regions);
		LogUtil.e("DB deleteAllStationLocations start");
		StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
		stationLocationDbAdapter.open();
		stationLocationDbAdapter.deleteAllStationLocations();
		stationLocationDbAdapter.close();
		LogUtil.e("DB deleteAllStationLocations finish");
		mapClear();
		for (Region region : regions.getRegions()) {
			stationLocationDbAdapter.open();
			for (Station station : region.getStationsList()) {
				stationLocationDbAdapter.createStationLocation(station.getStationId(), station.getName(),
						station.getLocation().getLatitude(), station.getLocation().getLongitude(),
						station.getRegionId());
			}
			stationLocationDbAdapter.close();
			if (mMap != null && mClusterManager != null) {
				drawRegion(monPollIdDraw, region);
			}
		}
	}

	/**
	 * Tolerates a missing map or cluster manager, so it can run before onMapReady.
	 */
	@Override
	void mapClear () {
		LogUtil.e("");
		if (mMap != null) {
			mMap.clear();
		}
		if (mClusterManager != null) {
			mClusterManager.clearItems();
		}
		stationMarkerForForecastOnly = null;
	}

	@Override
	protected int getLayoutId () {
		return R.layout.fragment_map_google_meteo;
	}

	//-----------------------------------------INFO WINDOW-------------------------------------

	class PopupAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowCloseListener {
		/**
		 * popup is the view returned to the map, and lastMarker records which marker it was built
		 * for. Asking again for the same marker returns the cached view, including anything
		 * callbacks have added to it since.
		 */
		private View popup = null;
		private LayoutInflater inflater = null;
		private Marker lastMarker = null;

		PopupAdapter (Context icontext, LayoutInflater itinflater) {
			inflater = itinflater;
		}

		/**
		 * Builds the whole info window for a station marker. A different marker rebuilds the view
		 * from scratch. The same marker gets the cached view back, which is what lets
		 * MarkerCallback add its chart and then call showInfoWindow to redraw.
		 */
		@Override
		public View getInfoWindow (Marker marker) {
			LogUtil.e(" marker:" + marker.getTitle() + " " + marker.getSnippet());
			mLastShownInfoWindowMarker = marker;
			if (popup == null) {
				popup = inflater.inflate(R.layout.layout_marker_info_window, null);
			}
			// Markers without a snippet get null, so the map falls back to its default window.
			if (marker.getSnippet() == null) return null;
			TextView tvDateTime = null;
			TableLayout tableLayout = null;
			if (lastMarker == null
					    || !lastMarker.getId().equals(marker.getId())) {
				lastMarker = marker;
				popup = inflater.inflate(R.layout.layout_marker_info_window, null);

				// The snippet holds the station id. When no station has that id, as for the
				// forecast-only point, an empty station placed at the marker is used instead.
				Station stationFromRegionsList = Station.getStationFromRegionsList(regionListGlobal, null, Integer.parseInt(marker.getSnippet()));
				boolean isStationFromRegionsList = true;
				if (stationFromRegionsList == null) {
					isStationFromRegionsList = false;
					stationFromRegionsList = new Station();
				}

				if (!isStationFromRegionsList) {
					stationFromRegionsList.setLocation(new daltara.max.apiadapter.models.Location(marker.getPosition().latitude, marker.getPosition().longitude));
				}
				String title = marker.getTitle();

				TextView infoTitle = (TextView) popup.findViewById(R.id.title);

				if (title != null) {
					infoTitle.setText(title);
				}
				else {
					infoTitle.setText("TitleProblema");

				}

				String snippet = marker.getSnippet();

				TextView infoSnippet = (TextView) popup.findViewById(R.id.snippet);
				if (snippet != null) {
					infoSnippet.setText(snippet);
				}
				else {
					infoSnippet.setText("SnippetProblema");

				}
				ImageView btnSmile = (ImageView) popup.findViewById(R.id.btnIndexImg);

				TextView tvIndex = (TextView) popup.findViewById(R.id.tvInd);
				TextView tvIndKoteret = (TextView) popup.findViewById(R.id.tvIndKoteret);
				// The index block is shown only in Daily Summary, and only when the latest worst
				// index is not -9999; otherwise its label, value and image are hidden.
				switch (btnlastPressed.getId()) {
					case R.id.btDailySummary:
						if (stationFromRegionsList.getIndexLatest() != null && stationFromRegionsList.getIndexLatest().getWorstIndex().getIndexValue().floatValue() != -9999f) {
							tvIndex.setText(stationFromRegionsList.getIndexLatest().getWorstIndex().getIndexValue("Kent").toString());
							btnSmile.setBackground(new SmileGradientDrawable(getActivity(), stationFromRegionsList.getIndexLatest().getWorstIndex()));
						}
						else {
							tvIndKoteret.setVisibility(View.GONE);
							tvIndex.setVisibility(View.GONE);
							btnSmile.setVisibility(View.GONE);
						}
						break;
					default:
						tvIndKoteret.setVisibility(View.GONE);
						tvIndex.setVisibility(View.GONE);
						btnSmile.setVisibility(View.GONE);
				}
				TableRow tableRow;

				tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);
				tableLayout.removeAllViews();
				tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
				TextView tvToDateTime = (TextView) popup.findViewById(R.id.tvToDateTime);
				tvToDateTime.setVisibility(View.GONE);
				TextView tvTire = (TextView) popup.findViewById(R.id.tvTire);
				tvTire.setVisibility(View.GONE);
				switch (btnlastPressed.getId()) {


					case R.id.btDailySummary:
						// With no menu loaded yet, a simulated click on the current mode button
						// fills listMadads through its click listener and opens the popup, which
						// is dismissed at once; the table code below needs the list.
						if (listMadads == null) {
							btnlastPressed.performClick();
							listPopupWindow.dismiss();
						}

						stationFromRegionsList.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
						int flag = -1;

						// The first showable monitor sets the date label and adds the header row.
						// Each showable monitor then gets one row per menu entry carrying its
						// pollutant id, so a monitor missing from the menu gets no row.
						for (Monitor monitor : stationFromRegionsList.getMonitors()) {
							if (monitor != null
									    && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
								if (flag == -1) {
									tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
									TableRow tableRowHeaders = buildHeadersTableRow(tableLayout, null, null, null);
									tableLayout.addView(tableRowHeaders);
									flag = 0;
								}
								for (Madad madad : listMadads) {
									if (!madad.getMadadId().equals(monitor.getPollutantId())) continue;
									TableRow tableRowMonitorData = buildMonitorTableRow(tableLayout, stationFromRegionsList, monitor, null);
									tableLayout.addView(tableRowMonitorData);
								}
							}
						}


						Monitor accumulativeMonitor = stationFromRegionsList.getMonitorByPollutantId(51);
						if (accumulativeMonitor != null) {
							Calendar today = Calendar.getInstance();
							Calendar todayMinusThreeDays = Calendar.getInstance();
							today.add(Calendar.DATE, -3);
							todayMinusThreeDays.add(Calendar.DATE, 1);

						}
						break;
					case R.id.btMeteo:
						if (listMadads == null) {
							btnlastPressed.performClick();
							listPopupWindow.dismiss();
						}
						stationFromRegionsList.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));

						flag = -1;

						for (Monitor monitor : stationFromRegionsList.getMonitors()) {
							if (monitor != null
									    && monitor.isMonitorGoodToShow(AppConfig.Companion.isShowNotValidMonitors())) {
								if (flag == -1) {
									tvDateTime.setText(DateUtil.dateToString(monitor.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));
									TableRow tableRowHeaders = buildHeadersTableRow(tableLayout, null, null, null);
									tableLayout.addView(tableRowHeaders);
									flag = 0;
								}
								for (Madad madad : listMadads) {
									if (!madad.getMadadId().equals(monitor.getPollutantId())) continue;
									TableRow tableRowMonitorData = buildMonitorTableRow(tableLayout, stationFromRegionsList, monitor, null);
									tableLayout.addView(tableRowMonitorData);
								}
							}
						}

						break;
					// Forecast shows the date range labels and one row for the current monitor
					// when the station has it, then requests the forecast for the station's
					// location. MarkerCallback adds the chart when the values arrive.
					case R.id.btForecast:
						if (listMadads == null) {
							btnlastPressed.performClick();
							listPopupWindow.dismiss();
						}
						tvToDateTime.setVisibility(View.VISIBLE);
						tvTire.setVisibility(View.VISIBLE);

						stationFromRegionsList.sortMonitorsByPollIdsList(monPollIdDraw, Madad.getPollIdList(listMadads));
						Const.Api.ForecastTargetTypeEnum forecastTargetTypeEnum = Const.Api.ForecastTargetTypeEnum.getForecastTargetTypeEnumByPollId(monPollIdDraw);

						Monitor monitorRow = stationFromRegionsList.getMonitorByPollutantId(monPollIdDraw);
						if (monitorRow != null) {
							tvDateTime.setText(DateUtil.dateToString(monitorRow.getMonitorLatestValue().getDate(), ApplicationMy.getContext()));

							TableRow tableRowHeaders = buildHeadersTableRow(tableLayout, null, null, null);
							tableLayout.addView(tableRowHeaders);

							tableRow = buildMonitorTableRow(tableLayout, stationFromRegionsList, monitorRow, null);
							tableLayout.addView(tableRow);

						}
						else {
							// Without a matching monitor, a placeholder named after the forecast
							// target type and carrying its id is passed to the callback, so the
							// chart still has a name and a pollutant.
							monitorRow = new Monitor();
							monitorRow.setName(forecastTargetTypeEnum.name());
							monitorRow.setPollutantId(forecastTargetTypeEnum.toInt());
						}

						Forecast.getForecastByLatLongTarget(stationFromRegionsList.getLocation(), forecastTargetTypeEnum, new MarkerCallback(marker, monitorRow));
						break;
				}
			}

			return (popup);
		}

		/**
		 * Never used for content, since getInfoWindow supplies the whole window. It only matters
		 * when getInfoWindow returns null; this null then leaves the map's default window in
		 * place.
		 */
		@Override
		public View getInfoContents (Marker marker) {
			return (null);
		}

		public void onInfoWindowClick (Marker marker) {
			LogUtil.e("[" + marker.getSnippet() + "]" + marker.getTitle());
		}

		@Override
		public void onInfoWindowClose (Marker marker) {
			LogUtil.e(marker.getTitle() + " " + marker.getSnippet());
		}

		/**
		 * All callers pass nulls, so the default headers apply: 'index' with no units column when
		 * the index button is current, otherwise Value and Units. An empty value or units string
		 * hides that column.
		 */
		private TableRow buildHeadersTableRow (TableLayout tableLayout, @Nullable String shownNameParameter, @Nullable String shownValue, @Nullable String shownUnits) {
			TableRow tableRow;
			tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);
			TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
			TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
			TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);

			if (TextUtils.isEmpty(shownNameParameter)) {
				tvParameter.setText(getString(R.string.Pollutant));
				if (R.id.btIndex == btnlastPressed.getId()) {
					shownValue = getString(R.string.index);
					shownUnits = null;
				}
				else {
					shownValue = getString(R.string.Value);
					shownUnits = getString(R.string.Units);
				}
			}
			else {
				tvParameter.setText(shownNameParameter);
			}

			if (TextUtils.isEmpty(shownValue)) {
				tvValue.setVisibility(View.GONE);
			}
			else {
				tvValue.setText(shownValue);
			}
			if (TextUtils.isEmpty(shownUnits)) {
				tvUnits.setVisibility(View.GONE);
			}
			else {
				tvUnits.setText(shownUnits);
			}
			return tableRow;
		}

		/**
		 * Builds one table row from a monitor or, when monitorRow is null, from indexValue. The
		 * row background is a border tinted with the value's colour, and the text colour is
		 * derived from that background, so the text stays readable on any tint.
		 */
		private TableRow buildMonitorTableRow (TableLayout tableLayout, Station stationFromRegionsList, Monitor monitorRow, IndexValue indexValue) {
			TableRow tableRow;
			String shownNameParameter = "---", shownValue;
			boolean isMonitor = false;
			if (monitorRow != null) {
				isMonitor = true;
			}
			else {
				if (indexValue.getPollutantName() != null && !indexValue.getPollutantName().isEmpty()) {
					shownNameParameter = indexValue.getPollutantName();
				}
			}

			tableRow = (TableRow) getActivity().getLayoutInflater().inflate(R.layout.row_table_monitor, tableLayout, false);
			TextView tvParameter = (TextView) tableRow.findViewById(R.id.tvParameter);
			TextView tvValue = (TextView) tableRow.findViewById(R.id.tvValue);
			TextView tvUnits = (TextView) tableRow.findViewById(R.id.tvUnits);
			tvParameter.setTextColor(Color.BLACK);

			if (isMonitor) {
				shownNameParameter = monitorRow.getName();
			}
			tvParameter.setText(shownNameParameter);
			tvValue.setTextColor(Color.BLACK);

			if (R.id.btIndex == btnlastPressed.getId()) {
				// Pads to four characters: an index of 57 is shown as '  57'.
				shownValue = String.format("%4d", indexValue.getIndexValue("Kent"));
			}
			else {
				shownValue = monitorRow.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitorRow, true);
			}
			tvValue.setText(shownValue);
			if (btnlastPressed.getId() != R.id.btIndex) {
				tvUnits.setText(monitorRow.getUnitsWithBrackets());
			}
			else {
				tvUnits.setVisibility(View.GONE);
			}
			String bgColorHex = "#ffffff";

			GradientDrawable border = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
			if (R.id.btIndex == btnlastPressed.getId()) {
				bgColorHex = indexValue.getColor();
				border.setColor(Color.parseColor(bgColorHex));
			}
			else {
				String colorHex = null;
				// A redirect monitor is coloured by the station's monitor from
				// getMonitorByPollutantId(id, true), or by value 0 when there is none.
				if (monitorRow.isRedirectMonitor()) {
					Monitor monitorByPollutantId = stationFromRegionsList.getMonitorByPollutantId(monitorRow.getPollutantId(), true);
					if (monitorByPollutantId != null) {
						colorHex = Pickers.getColorHexByValAndPollId(monitorByPollutantId.getMonitorLatestValue().getValue(), monitorRow.getPollutantId());
					}
					else {
						colorHex = Pickers.getColorHexByValAndPollId(0f, monitorRow.getPollutantId());
					}
				}
				else {
					colorHex = Pickers.getColorHexByValAndPollId(monitorRow.getMonitorLatestValue().getValue(), monitorRow.getPollutantId());
				}
				border.setColor(Color.parseColor(colorHex));
				bgColorHex = colorHex;
			}

			tableRow.setBackground(border);
			bgColorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, bgColorHex);
			int colorTextLight = Color.parseColor(bgColorHex);
			tvParameter.setTextColor(colorTextLight);
			tvValue.setTextColor(colorTextLight);
			tvUnits.setTextColor(colorTextLight);

			return tableRow;
		}


		/**
		 * Builds a header row in code: Pollutant, Value and Units in white on violet_dark, each
		 * column wrapping its content.
		 */
		public TableRow drawTableTitles () {
			TableRow tableRow = new TableRow(getActivity());
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams
					                                                         .WRAP_CONTENT);
			int colorByPercent = getResources().getColor(R.color.violet_dark);
			tableRow.setBackgroundColor(colorByPercent);
			TextView tvPollutant = new TextView(getActivity());
			tvPollutant.setLayoutParams(params);
			tvPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
			tvPollutant.setPadding(5, 1, 5, 1);
			tvPollutant.setTextColor(Color.WHITE);
			tvPollutant.setText(getString(R.string.Pollutant));

			TextView tvValue = new TextView(getActivity());
			tvValue.setLayoutParams(params);
			tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
			tvValue.setPadding(5, 1, 5, 1);
			tvValue.setTextColor(Color.WHITE);
			tvValue.setText(getString(R.string.Value));

			tableRow.addView(tvPollutant);
			tableRow.addView(tvValue);

			TextView tvUnits = new TextView(getActivity());
			tvUnits.setLayoutParams(params);
			tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);
			tvUnits.setPadding(5, 1, 1, 1);
			tvUnits.setText(getString(R.string.Units));
			tvUnits.setTextColor(Color.WHITE);

			tableRow.addView(tvUnits);
			return tableRow;
		}

		/**
		 * Returns a configured line chart with dashed limit lines at 130 and -30 on the left axis,
		 * the right axis disabled, and a 2500 ms eased X animation.
		 */
		public LineChart drawTableRowPollutantForecast (Monitor monitor, List<MonitorValue> valuesList) {
			LogUtil.e(valuesList.toString());
			LineChart mChart = new LineChart(getActivity());

			mChart.setDrawGridBackground(false);
			// no description text
			mChart.getDescription().setText("");
			mChart.setNoDataText("You need to provide data for the chart.");
			// enable touch gestures
			mChart.setTouchEnabled(true);
			mChart.setDragEnabled(true);
			mChart.setScaleEnabled(true);
			mChart.setPinchZoom(true);

			XAxis xAxis = mChart.getXAxis();
			LimitLine ll1 = new LimitLine(130f, "Upper Limit");
			ll1.setLineWidth(4f);
			ll1.enableDashedLine(10f, 10f, 0f);
			ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
			ll1.setTextSize(10f);
			LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
			ll2.setLineWidth(4f);
			ll2.enableDashedLine(10f, 10f, 0f);
			ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
			ll2.setTextSize(10f);

			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
			leftAxis.addLimitLine(ll1);
			leftAxis.addLimitLine(ll2);
			leftAxis.enableGridDashedLine(10f, 10f, 0f);
			leftAxis.setDrawZeroLine(false);
			// limit lines are drawn behind data (and not on top)
			leftAxis.setDrawLimitLinesBehindData(true);

			mChart.getAxisRight().setEnabled(false);

			setData(mChart, 45, 100);
			mChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

			return mChart;
		}

		/**
		 * Uses the shared combined-chart setup and turns off the start-up animation by giving both
		 * axes 0 ms.
		 */
		public CombinedChart initCombinedChart (CombinedChart mChart) {
			ChartUtil.initLineCombinedBarChart("FragmentMap", mChart);
			mChart.animateXY(0, 0);
			return mChart;
		}

		private void setMyData (CombinedChart mChart, Monitor monitorRow) {

			ChartUtil.setMyData("FragmentMap", mChart, null, monitorRow, null);
		}

		/**
		 * One dataset per monitor. Pollutant 51 uses the accumulative builder, and every dataset
		 * prints its values through NumberValueFormatter(1).
		 */
		@NonNull
		private LineData generateLineData (@NonNull Monitor... monitors) {
			LineData d = new LineData();

			LineDataSet lineDataSet;
			for (Monitor monitor : monitors) {
				String hexColor = ChartUtil.getColorForDatasetChart(monitor.getPollutantId());
				if (monitor.getPollutantId() == 51) {
					lineDataSet = buildLineDataSetAccumulative(monitor, hexColor, null);
				}
				else {
					lineDataSet = buildLineDataSet(monitor, hexColor, null);
				}
				lineDataSet.setValueFormatter(new NumberValueFormatter(1));
				d.addDataSet(lineDataSet);

			}

			return d;
		}

		/**
		 * Invalid values are skipped except in Forecast mode. X is the value's index in the list,
		 * so skipped values leave gaps: for [valid, invalid, valid] the points are at x 0 and 2.
		 * The label is the monitor name only when the value at index 0 is kept; otherwise it stays
		 * empty. Values are drawn only when there is at least one entry.
		 */
		public LineDataSet buildLineDataSet (Monitor monitor, String colorHex, YAxis.AxisDependency
				axis) {
			boolean isDrawNotValidValues = false;

			switch (monitor.getPollutantId()) {

				default:
					isDrawNotValidValues = btnlastPressed.getId() == R.id.btForecast;
					break;
			}

			ArrayList<Entry> entries = new ArrayList<Entry>();
			String label = "";
			List<MonitorValue> values = monitor.getMonitorValuesList();
			for (int iter = 0, size = values.size(); iter < size; iter++) {

				MonitorValue monitorValue = values.get(iter);

				if (!monitorValue.isValid() && !isDrawNotValidValues) {
					continue;
				}
				if (iter == 0
						    && label.equals("")){
					label = monitor.getName();
				}
				entries.add(new Entry(iter, monitorValue.getValue()));
			}

			LineDataSet set = new LineDataSet(entries, label);

			int color = Color.parseColor(colorHex);
			set.setColor(color);

			set.setCircleColor(color);
			set.setCircleRadius(3f);
			set.setDrawCircleHole(false);
			set.setLineWidth(3f);
			set.setValueTextSize(10f);
			set.setFillAlpha(165);
			set.setValueTextColor(color);
			set.setDrawFilled(false);

			set.setDrawValues(set.getEntryCount() > 0);

			return set;
		}

		/**
		 * Builds a line set whose points are day figures for pollutants 51 and 37. Values are
		 * grouped by day number from DateUtils.getDaysFromEpoch. Each kept value is plotted at its
		 * list index with ChartUtil.getAccumulativeValue of its whole day, so every point of one
		 * day has the same height. Invalid values are kept in Forecast and Daily Summary.
		 */
		public LineDataSet buildLineDataSetAccumulative (Monitor monitor, String colorHex, YAxis
				.AxisDependency axis) {
			boolean isDrawNotValidValues = false;

			switch (monitor.getPollutantId()) {

				default:
					isDrawNotValidValues = btnlastPressed.getId() == R.id.btForecast || btnlastPressed.getId() == R.id.btDailySummary;
					break;
			}
			boolean isAccumulative = false;
			if (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37) {
				isAccumulative = true;
			}

			List<MonitorValue> values = monitor.getMonitorValuesList();
			Map<Integer, List<MonitorValue>> accumulativeValuesSumToDrawHeight = new HashMap<>();
			Calendar calendar = Calendar.getInstance();
			for (MonitorValue monitorValue : values) {
				calendar.setTime(monitorValue.getDate());
				Integer dayOfYear = DateUtils.getDaysFromEpoch(calendar);
				if (accumulativeValuesSumToDrawHeight.get(dayOfYear) == null) {
					accumulativeValuesSumToDrawHeight.put(dayOfYear, new ArrayList<MonitorValue>());
				}
				accumulativeValuesSumToDrawHeight.get(dayOfYear).add(monitorValue);
			}
			ArrayList<Entry> entries = new ArrayList<Entry>();
			List<BarEntry> barEntriesForPinkBackground = new ArrayList<>();
			String label = "";
			for (int iter = 0, size = values.size(); iter < size; iter++) {
				MonitorValue monitorValue = values.get(iter);
				if (!monitorValue.isValid() && !isDrawNotValidValues) {
					continue;
				}
				if (iter == 0
						    && label.equals("")){
					label = monitor.getName();
				}
				if (isAccumulative) {
					calendar.setTime(monitorValue.getDate());
					Integer dayOfYear = DateUtils.getDaysFromEpoch(calendar);

					BarEntry barEntry = new BarEntry(iter, ChartUtil.getAccumulativeValue(accumulativeValuesSumToDrawHeight.get(dayOfYear)));
					// Pollutant 51 in Forecast mode multiplies the day figure by 3: a day value of
					// 4 is drawn as 12.
					if (monitor.getPollutantId() == 51
							    && btnlastPressed.getId() == R.id.btForecast) {
						barEntry.setX(iter);
						int forecastDaysNumForPrecipitation = 3;
						barEntry.setY(barEntry.getY() * forecastDaysNumForPrecipitation);
					}
					entries.add(barEntry);
				}
				else {
					entries.add(new BarEntry(iter, monitorValue.getValue()));
				}
			}
			if (monitor.getPollutantId() == 51) {
				int i = 0;
				for (Integer calendarDay : accumulativeValuesSumToDrawHeight.keySet()) {
					float accumulativeValue = ChartUtil.getAccumulativeValue(accumulativeValuesSumToDrawHeight.get(calendarDay));
					BarEntry entry2 = new BarEntry(i, accumulativeValue);
					barEntriesForPinkBackground.add(entry2);
					i++;

				}
			}

			LineDataSet set = new LineDataSet(entries, label);
			int color = Color.parseColor(colorHex);
			set.setColor(color);
			set.setCircleColor(color);
			// Accumulative sets hide their point circles; other sets draw circles of radius 2.
			if (isAccumulative) {
				set.setDrawCircles(false);
				set.setCircleColor(color);
			}
			else {
				set.setCircleRadius(2f);
			}
			set.setDrawCircleHole(false);
			set.setLineWidth(3f);
			set.setValueTextSize(10f);
			set.setValueTextColor(color);
			set.setDrawFilled(false);
			set.setDrawValues(set.getEntryCount() > 0);

			return set;
		}

		/**
		 * One bar set per monitor, in its chart colour. A bar width of 1 equals the spacing
		 * between consecutive indices, so neighbouring bars touch.
		 */
		@NonNull
		private BarData generateBarData (@NonNull Monitor... monitors) {
			BarData d = new BarData();

			for (Monitor monitor : monitors) {
				d.addDataSet(buildBarDataSet(monitor,
						ChartUtil.getColorForDatasetChart(monitor.getPollutantId()), null));
			}
			d.setBarWidth(1f);

			return d;
		}

		/**
		 * Uses the same day grouping as the accumulative line set, but for bars. Pollutant 37 is
		 * coloured with the chart colour of id 53, Forecast mode keeps the day figure unscaled,
		 * and invalid values are kept only in Forecast mode.
		 */
		public BarDataSet buildBarDataSet (Monitor monitor, String colorHex, YAxis.AxisDependency
				axis) {
			boolean isDrawNotValidValues = false;

			switch (monitor.getPollutantId()) {

				default:
					isDrawNotValidValues = btnlastPressed.getId() == R.id.btForecast;
					break;
			}
			boolean isAccumulative = false;
			if (monitor.getPollutantId() == 51 || monitor.getPollutantId() == 37) {
				isAccumulative = true;
			}
			if (isAccumulative
					    && monitor.getPollutantId() == 37) {
				colorHex = ChartUtil.getColorForDatasetChart(53);
			}

			List<MonitorValue> values = monitor.getMonitorValuesList();
			Map<Integer, List<MonitorValue>> accumulativeValuesSumToDrawHeight = new HashMap<>();
			Calendar calendar = Calendar.getInstance();
			for (MonitorValue monitorValue : values) {
				calendar.setTime(monitorValue.getDate());
				Integer dayOfYear = DateUtils.getDaysFromEpoch(calendar);
				if (accumulativeValuesSumToDrawHeight.get(dayOfYear) == null) {
					accumulativeValuesSumToDrawHeight.put(dayOfYear, new ArrayList<MonitorValue>());
				}
				accumulativeValuesSumToDrawHeight.get(dayOfYear).add(monitorValue);
			}
			ArrayList<BarEntry> entries = new ArrayList<>();
			String label = "";
			for (int iter = 0, size = values.size(); iter < size; iter++) {
				MonitorValue monitorValue = values.get(iter);
				if (!monitorValue.isValid() && !isDrawNotValidValues) {
					continue;
				}
				if (iter == 0
						    && label.equals("")){
					label = monitor.getName();
				}

				if (isAccumulative) {
					calendar.setTime(monitorValue.getDate());
					Integer dayOfYear = DateUtils.getDaysFromEpoch(calendar);

					BarEntry barEntry = new BarEntry(iter, ChartUtil.getAccumulativeValue(
							accumulativeValuesSumToDrawHeight.get(dayOfYear)));
					if (monitor.getPollutantId() == 51
							    && btnlastPressed.getId() == R.id.btForecast) {
						barEntry.setX(iter);
						barEntry.setY(barEntry.getY());
					}
					entries.add(barEntry);
				}
				else {
					entries.add(new BarEntry(iter, monitorValue.getValue()));
				}
			}

			BarDataSet barDataSet = new BarDataSet(entries, label);

			int color = Color.parseColor(colorHex);
			barDataSet.setColor(color);

			barDataSet.setValueTextColor(color);
			barDataSet.setValueTextSize(10f);
			barDataSet.setDrawValues(barDataSet.getEntryCount() > 0);
			barDataSet.setBarBorderWidth(0f);
			return barDataSet;

		}


		/**
		 * Fills a line chart from one monitor. Without a monitor or values, only the empty-data
		 * text is set. Otherwise one set is built by the chart overload of buildLineDataSet; when
		 * it has no entries the chart is cleared so the empty-data text appears. The legend is
		 * off, X labels are rotated 60 degrees, and both Y axes use 10 approximate labels.
		 */
		private void setMyData (LineChart mChart, Monitor monitor) {

			if (monitor == null || monitor.getMonitorValuesList() == null) {
				mChart.getDescription().setText("");
				mChart.setNoDataText("You need to provide data for the chart.");
				return;
			}

			ArrayList xVals = new ArrayList<String>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			List<MonitorValue> values = monitor.getMonitorValuesList();
			for (int iter = 0, size = values.size(); iter < size; iter++) {
				MonitorValue monitorValue = values.get(iter);
				xVals.add(
						DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));

				boolean isValid = monitorValue.isValid();
				if (iter == 0) {
					String nameMonitor = monitor.getName();
				}

				yVals.add(new Entry(iter, monitorValue.getValue()));

			}


			LineDataSet set1 = buildLineDataSet(mChart, monitor, getString(R.color.Red), null);

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add datasets

			LineData data = new LineData(dataSets);
			mChart.setData(data);
			if (data.getEntryCount() == 0) {
				mChart.clear();
			}

			Legend l = mChart.getLegend();
			l.setEnabled(false);
			l.setFormSize(13f);
			l.setForm(Legend.LegendForm.CIRCLE);
			l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

			l.setTextSize(13f);

			l.setXEntrySpace(0.5f);
			l.setYEntrySpace(0.5f);

			XAxis xl = mChart.getXAxis();
			xl.setTextSize(12f);
			xl.setTextColor(Color.BLACK);
			xl.setDrawGridLines(true);
			xl.setDrawAxisLine(true);
			xl.setLabelRotationAngle(60f);
			xl.setDrawLabels(true);
			// Integer division cuts the X label count to a third, for example 6 becomes 2.
			xl.setLabelCount(xl.getLabelCount() / 3);
			xl.setPosition(XAxis.XAxisPosition.BOTTOM);
			xl.setAvoidFirstLastClipping(false);

			YAxis leftAxis = mChart.getAxisLeft();
			leftAxis.setTextColor(Color.BLACK);
			leftAxis.setDrawGridLines(true);
			leftAxis.setDrawZeroLine(true);
			leftAxis.setTextSize(12f);

			leftAxis.setLabelCount(10, false);
			leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

			YAxis rightAxis = mChart.getAxisRight();
			rightAxis.setTextColor(Color.BLACK);
			rightAxis.setDrawGridLines(false);

			rightAxis.setDrawZeroLine(false);
			rightAxis.setTextSize(12f);
			rightAxis.setLabelCount(10, false);
			rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

			mChart.invalidate();

		}

		/**
		 * Uses the same filtering and labelling as the other buildLineDataSet, but the circles are
		 * black and the line takes colorHex.
		 */
		public LineDataSet buildLineDataSet (LineChart mChart, Monitor monitor, String colorHex,
		                                     YAxis.AxisDependency
				                                     axis) {
			boolean isDrawNotValidValues = false;

			switch (monitor.getPollutantId()) {

				default:
					isDrawNotValidValues = btnlastPressed.getId() == R.id.btForecast;
					break;
			}

			ArrayList xVals = new ArrayList<String>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();

			String label = "";
			List<MonitorValue> values = monitor.getMonitorValuesList();
			for (int iter = 0, size = values.size(); iter < size; iter++) {
				MonitorValue monitorValue = values.get(iter);
				xVals.add(
						DateUtil.dateToString(monitorValue.getDate(), "dd/MM HH:mm"));

				if (!monitorValue.isValid() && !isDrawNotValidValues) {
					continue;
				}
				if (iter == 0
						    && label.equals("")){
					label = monitor.getName();
				}

				yVals.add(new Entry(iter, monitorValue.getValue()));
			}

			LineDataSet set1;

			int color = Color.parseColor(colorHex);

			set1 = new LineDataSet(yVals, label);

			set1.setColor(color);

			set1.setCircleColor(Color.BLACK);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setLineWidth(3f);
			set1.setValueTextSize(10f);
			set1.setFillAlpha(165);
			set1.setValueTextColor(color);
			set1.setDrawFilled(false);
			set1.setDrawValues(set1.getEntryCount() > 0); // draw values for datasets if count > 0

			return set1;
		}

		private void setData (LineChart mChart, int count, float range) {

			ArrayList xVals = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				xVals.add("" + i);
			}

			ArrayList<Entry> dataVals1 = new ArrayList<Entry>();
			for (int i = 0; i < count; i++) {
				dataVals1.add(new Entry(i, (float) (Math.random() * (range + 1)) + 3));
			}

			LineDataSet set1;

			set1 = new LineDataSet(dataVals1, "DataSet 1");

			set1.enableDashedLine(10f, 5f, 0f);
			set1.enableDashedHighlightLine(10f, 5f, 0f);
			set1.setColor(Color.BLACK);
			set1.setCircleColor(Color.BLACK);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(true);

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add datasets

			LineData data = new LineData(dataSets);

			// set data
			mChart.setData(data);
		}

		/**
		 * Builds a text row with the monitor name, its value and the value's date. The border is
		 * tinted with Pickers' colour for the value, and all text uses the colour derived from
		 * that tint. monitor and lastValue must be non-null.
		 */
		public TableRow drawTableRowPollutantForecastRowsAsText (Monitor monitor, MonitorValue
				lastValue) {
			LogUtil.e("");
			boolean isMonitor = monitor != null;
			String shownNameParameter = "---", shownValue;

			TableRow tableRow = new TableRow(getActivity());
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams
					                                                         .WRAP_CONTENT);
			tableRow.setLayoutParams(params);
			tableRow.setPadding(2, 2, 2, 2);
			TextView tvPollutant = new TextView(getActivity());
			tvPollutant.setLayoutParams(params);
			tvPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
			tvPollutant.setPadding(5, 1, 5, 1);
			tvPollutant.setTextColor(Color.BLACK);

			if (isMonitor) {
				shownNameParameter = monitor.getName();
			}

			tvPollutant.setText(shownNameParameter);

			TextView tvValue = new TextView(getActivity());
			tvValue.setLayoutParams(params);
			tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
			tvValue.setPadding(5, 1, 1, 1);
			tvValue.setTextColor(Color.BLACK);
			if (R.id.btDailySummary == btnlastPressed.getId()) {
				shownValue = lastValue.getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
				tvValue.setText(shownValue);
			}
			else {
				shownValue = lastValue.getValueStringRepresentationWithCheckIntOrFloat(monitor, true);
				tvValue.setText(shownValue);
			}
			String colorHex;

			GradientDrawable border = (GradientDrawable) getResources().getDrawable(R.drawable
					                                                                        .border);
			if (R.id.btDailySummary == btnlastPressed.getId()) {
				colorHex = Pickers.getColorHexByValAndPollId(lastValue.getValue(), monitor.getPollutantId());
				border.setColor(Color.parseColor(colorHex));
			}
			else {
				colorHex = Pickers.getColorHexByValAndPollId(lastValue.getValue(), monitor.getPollutantId());
				border.setColor(Color.parseColor(colorHex));

			}
			tableRow.setBackground(border);
			colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
			int colorTextLight = Color.parseColor(colorHex);
			tvPollutant.setTextColor(colorTextLight);
			tvValue.setTextColor(colorTextLight);

			tableRow.addView(tvPollutant);
			tableRow.addView(tvValue);

			TextView tvDate = new TextView(getActivity());
			tvDate.setLayoutParams(params);
			tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
			tvDate.setPadding(5, 1, 5, 1);
			tvDate.setText(DateUtil.dateToString(lastValue.getDate(), ApplicationMy.getContext()));

			tvDate.setTextColor(colorTextLight);
			tableRow.addView(tvDate);

			return tableRow;
		}

		/**
		 * Builds a pollutant row in code. The value and colour always come from monitorRow's
		 * latest value, so monitorRow must be non-null, even though indexValue supplies the name
		 * when it is null. The units column is added only for the three mode buttons.
		 */
		public TableRow drawTableRowPollutants (Station station, Monitor monitorRow, IndexValue
				indexValue) {
			boolean isMonitor = false;
			String shownNameParameter = "---", shownUnits;

			if (monitorRow != null) {
				isMonitor = true;
			}
			else if (indexValue.getPollutantName() != null && !indexValue.getPollutantName
					() .isEmpty()) {
				shownNameParameter = indexValue.getPollutantName();
			}

			TableRow tableRow = new TableRow(getActivity());
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams
					                                                         .WRAP_CONTENT);
			tableRow.setLayoutParams(params);
			tableRow.setPadding(2, 2, 2, 2);
			TextView tvPollutant = new TextView(getActivity());
			tvPollutant.setLayoutParams(params);
			tvPollutant.setGravity(Gravity.CENTER_HORIZONTAL);
			tvPollutant.setPadding(5, 1, 5, 1);
			tvPollutant.setTextColor(Color.BLACK);

			if (isMonitor) {
				shownNameParameter = monitorRow.getName();
			}

			tvPollutant.setText(shownNameParameter);

			TextView tvValue = new TextView(getActivity());
			tvValue.setLayoutParams(params);
			tvValue.setGravity(Gravity.CENTER_HORIZONTAL);
			tvValue.setPadding(5, 1, 1, 1);
			tvValue.setTextColor(Color.BLACK);

			tvValue.setText(monitorRow.getMonitorLatestValue().getValueStringRepresentationWithCheckIntOrFloat(monitorRow, true));

			String colorHex;

			GradientDrawable border = (GradientDrawable) getResources().getDrawable(R.drawable.border).mutate();
			// A redirect monitor takes its colour from the station's monitor from
			// getMonitorByPollutantId(id, true), or from 0 when there is none.
			if (monitorRow.isRedirectMonitor()) {
				Monitor monitorByPollutantId = station.getMonitorByPollutantId(monitorRow.getPollutantId(), true);
				if (monitorByPollutantId != null) {
					colorHex = Pickers.getColorHexByValAndPollId(monitorByPollutantId.getMonitorLatestValue().getValue(), monitorRow.getPollutantId());
				}
				else {
					colorHex = Pickers.getColorHexByValAndPollId(0f, monitorRow.getPollutantId());
				}
			}
			else {
				colorHex = Pickers.getColorHexByValAndPollId(monitorRow.getMonitorLatestValue().getValue(), monitorRow.getPollutantId());
			}
			border.setColor(Color.parseColor(colorHex));

			tableRow.setBackground(border);
			colorHex = HelperMyViews.getColorHexByPercent_ByBackgroundColor(null, colorHex);
			int colorTextLight = Color.parseColor(colorHex);
			tvPollutant.setTextColor(colorTextLight);
			tvValue.setTextColor(colorTextLight);

			tableRow.addView(tvPollutant);
			tableRow.addView(tvValue);

			if (R.id.btMeteo == btnlastPressed.getId()
					    || R.id.btForecast == btnlastPressed.getId()
					    || R.id.btDailySummary == btnlastPressed.getId()) {
				TextView tvUnits = new TextView(getActivity());
				tvUnits.setLayoutParams(params);
				tvUnits.setGravity(Gravity.CENTER_HORIZONTAL);
				tvUnits.setPadding(5, 1, 5, 1);
				shownUnits = monitorRow.getUnitsWithBrackets();
				tvUnits.setText(shownUnits);
				tvUnits.setTextColor(colorTextLight);
				tableRow.addView(tvUnits);
			}

			return tableRow;
		}

		/**
		 * Receives forecast values for a marker's info window and adds a chart to the cached
		 * popup. monitorRow gives the chart its name and pollutant; without it, a placeholder for
		 * monPollIdDraw is used.
		 */
		class MarkerCallback implements Forecast.ForecastReceivedListener {
			Marker marker = null;
			Monitor monitorRow;

			MarkerCallback (Marker marker) {
				this.marker = marker;
			}

			MarkerCallback (Marker marker, Monitor monitorRow) {
				this.marker = marker;
				this.monitorRow = monitorRow;
			}

			/**
			 * Does the view work on the main thread, and only while this marker's window is still
			 * open; once the user closes it, the result is dropped.
			 */
			@Override
			public void onForecastReceivedListener (List<MonitorValue> forecastMonitorValuesList) {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run () {
						if (marker != null && marker.isInfoWindowShown()) {
							TextView tvToDateTime;
							TextView title = ((TextView) popup.findViewById(R.id.title));
							if (title.getText().toString().isEmpty()) {
								title.setVisibility(View.GONE);
							}

							// With no data, the no_forecast_data title is shown in place of the
							// chart, and the window is shown again so the change is visible.
							if (forecastMonitorValuesList == null || forecastMonitorValuesList.isEmpty()) {
								title.setVisibility(View.VISIBLE);
								title.setText(getString(R.string.no_forecast_data));

								marker.showInfoWindow();
								return;
							}
							TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);

							((TextView) popup.findViewById(R.id.tvDateTime)).setVisibility(View.VISIBLE);
							// The range labels use the first and last value dates in
							// day-month-year and time format, with the space turned into a line
							// break and dashes into slashes, so date and time stand on separate
							// lines.
							tvToDateTime = ((TextView) popup.findViewById(R.id.tvToDateTime));
							tvToDateTime.setVisibility(View.VISIBLE);
							((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
							((TextView) popup.findViewById(R.id.tvDateTime)).setText(DateUtil.
									dateToString(forecastMonitorValuesList.get(0).getDate(),
											"dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-", "/"));
							tvToDateTime.setText(DateUtil.
									dateToString(forecastMonitorValuesList.get(forecastMonitorValuesList.size() - 1).getDate(),
											"dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-", "/"));


							if (monitorRow == null) {

								monitorRow = new Monitor("", "", "units", 0, true,
										monPollIdDraw, 0);
							}
							// The chart draws a copy of monitorRow carrying the forecast values,
							// leaving monitorRow itself unchanged.
							Monitor monitorToDraw = new Monitor(monitorRow);
							monitorToDraw.setMonitorValuesList(forecastMonitorValuesList);

							CombinedChart mChart = new CombinedChart(getActivity());
							ChartUtil.initLineCombinedBarChart("FragmentMap", mChart);
							mChart.animateXY(0, 0);
							ChartUtil.setMyData("FragmentMap", mChart, null, monitorToDraw, null);
							if (forecastMonitorValuesList != null) {
								mChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(),
										260));
								mChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(),
										300));
							}
							else {
								mChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity(),
										250));
								mChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity()
										,  50));
							}

							RelativeLayout.LayoutParams layoutParams;
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
									                                               .LayoutParams
									                                               .WRAP_CONTENT,
									RelativeLayout.LayoutParams
											.WRAP_CONTENT);
							// The chart sits below the table, centred, and is pulled up by 20
							// converted units through a negative top margin; the popup's root must
							// be a RelativeLayout for the cast below.
							layoutParams.addRule(RelativeLayout.BELOW, tableLayout.getId());
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId
									());
							int layoutMinus = HelperMyViews.convertToPixels(getActivity(), 20) * -1;
							layoutParams.setMargins(0, layoutMinus, 0, 0);
							mChart.setLayoutParams(layoutParams);
							((RelativeLayout) popup).addView(mChart);
							LogUtil.e("setForecastData callback complete");
							// The info window is drawn from a snapshot of the view, so it must be
							// shown again to display the new chart; getInfoWindow returns the
							// cached popup for the same marker.
							marker.showInfoWindow();
						}
						else {
							LogUtil.e("MarkerCallback Error loading thumbnail!");
						}
					}
				});

			}

		}

		/**
		 * Receives daily data for a marker's window and adds a combined chart below the table.
		 * monitorRow must have a non-empty values list, because its last value supplies the end
		 * date label.
		 */
		class MarkerHistoryCallback implements Data.DataDailyReceivedListener {
			Marker marker = null;
			Monitor monitorRow;

			MarkerHistoryCallback (Marker marker) {
				this.marker = marker;
			}

			MarkerHistoryCallback (Marker marker, Monitor monitorRow) {
				this.marker = marker;
				this.monitorRow = monitorRow;
			}

			@Override
			public void onDataDailyReceivedListener (List<Monitor> monitorList) {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run () {
						if (marker != null && marker.isInfoWindowShown()) {
							TextView tvToDateTime;
							TableLayout tableLayout = (TableLayout) popup.findViewById(R.id.tableLayout1);

							TextView tvDateTime = (TextView) popup.findViewById(R.id.tvDateTime);
							tvToDateTime = ((TextView) popup.findViewById(R.id.tvToDateTime));
							tvToDateTime.setVisibility(View.VISIBLE);
							((TextView) popup.findViewById(R.id.tvTire)).setVisibility(View.VISIBLE);
							tvDateTime.setText(tvDateTime.getText().toString().replace(" ", "\n"));

							int size = monitorRow.getMonitorValuesList().size();
							tvToDateTime.setText(DateUtil.dateToString(monitorRow.getMonitorValuesList().get(size - 1).getDate(),
									"dd-MM-yyyy HH:mm").replace(" ", "\n").replace("-", "/"));

							Monitor monitorToDraw = new Monitor(monitorRow);
							// A monitor in the result with the current pollutant id replaces
							// monitorRow, and its values then decide the chart's minimum size
							// below.
							for (Monitor monitor : monitorList) {
								if (monitor.getPollutantId() == monPollIdDraw) {
									monitorRow = monitor;
									break;
								}
							}


							CombinedChart mChart = new CombinedChart(getActivity());
							initCombinedChart(mChart);
							setMyData(mChart, monitorToDraw);
							if (monitorRow.getMonitorValuesList() != null && monitorRow.getMonitorValuesList().size() > 0) {
								mChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity
										(), 260));
								mChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 300));
							}
							else {
								mChart.setMinimumWidth(HelperMyViews.convertToPixels(getActivity
										(), 250));
								mChart.setMinimumHeight(HelperMyViews.convertToPixels(getActivity(), 50));
							}

							RelativeLayout.LayoutParams layoutParams;
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
									                                               .WRAP_CONTENT,
									RelativeLayout.LayoutParams
											.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.BELOW, tableLayout.getId());
							layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, popup.getId
									());
							int layoutMinus = HelperMyViews.convertToPixels(getActivity(), 20) * -1;
							layoutParams.setMargins(0, layoutMinus, 0, 0);
							mChart.setLayoutParams(layoutParams);
							((RelativeLayout) popup).addView(mChart);

							LogUtil.e("setForecastData callback complete");
							marker.showInfoWindow();
							return;
						}
						LogUtil.e("MarkerCallback Error loading thumbnail!");
					}
				});

			}
		}

	}

	/**
	 * Renders single stations with their own bitmap and clusters with the icon of their leading
	 * station, and tracks zoom through the camera-idle events forwarded by the cluster manager.
	 */
	private class StationMarkerRenderer extends DefaultClusterRenderer<StationMarker> implements
	                                                                                  GoogleMap
			                                                                                  .OnCameraIdleListener,
	                                                                                  GoogleMap
			                                                                                  .OnCameraMoveStartedListener {
		/**
		 * Set from the isToClusterMarkers boolean resource by setMarkersToCluster, which
		 * onMapReady calls right after construction.
		 */
		private boolean isToCluster = true;

		public StationMarkerRenderer () {
			super(ApplicationMy.getAppContext(), mMap, mClusterManager);
		}

		/**
		 * The snippet carries the station id, which the click handlers and getInfoWindow parse
		 * back; anchor 0.5, 0.5 centres the icon on the station.
		 */
		@Override
		protected void onBeforeClusterItemRendered (StationMarker station, MarkerOptions markerOptions) {
			markerOptions
					.position(station.getPosition())
					.title(station.getName())
					.anchor(0.5f, 0.5f)
					.snippet(station.getId())
					.flat(true)
					.icon(BitmapDescriptorFactory.fromBitmap(station.getIcon()))
					.zIndex(station.getZIndex());
		}

		@Override
		protected void onClusterItemRendered (StationMarker stationMarker,
		                                      Marker marker) {
			super.onClusterItemRendered(stationMarker, marker);
		}

		@UiThread
		@Override
		protected void onBeforeClusterRendered (Cluster<StationMarker> cluster,
		                                        MarkerOptions markerOptions) {
			// Note: this method runs on the UI thread. Don't spend too much time in here
			List<Station> foundStations = new ArrayList<>();
			// Finds the Station for each item by comparing ids as strings across all regions, then
			// sorts them with the value comparator for monPollIdDraw; the first after sorting
			// leads the cluster.
			for (StationMarker stationMarker : cluster.getItems()) {
				for (Region region : regionListGlobal) {
					for (Station station : region.getStationsList()) {
						if (station.getStationId().toString().equals(stationMarker.getId())) {
							foundStations.add(station);
						}
					}
				}
			}
			Collections.sort(
					foundStations,
					StationsComparatorFactory.getStationsComparator(StationsComparatorFactory.StationsComparatorType.Value_IndexOrMonitor,
							"Kent",
							monPollIdDraw
					)
			);

			// When none of the items matches a station in regionListGlobal, the options are left
			// as they were passed in.
			if (foundStations.size() < 1) return;

			Station topStation = foundStations.get(0);
			// Falls back to the first item if no item carries the top station's id. The cluster is
			// then placed at its leading station and takes that station's title and snippet, so a
			// click on it acts on that station.
			StationMarker firstStation = cluster.getItems().iterator().next();
			for (StationMarker station : cluster.getItems()) {
				if (station.getId().equals(topStation.getStationId().toString())) {
					firstStation = station;
					break;
				}
			}

			// The cluster shows the icon of its leading station, enlarged by half
			Double scaledSize = firstStation.getIcon().getWidth() * 1.5;
			// An icon 30 px wide becomes 45 px, and a 45 px one becomes 67 px, since intValue
			// truncates 67.5.
			Bitmap bitmap = Bitmap.createScaledBitmap(firstStation.getIcon(), scaledSize.intValue(), scaledSize.intValue(), true);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap.copy(bitmap.getConfig(), false)));
			bitmap.recycle();
			markerOptions
					.position(firstStation.getPosition())
					.title(firstStation.getName())
					.anchor(0.5f, 0.5f)
					.snippet(firstStation.getId())
					.flat(true)
					.zIndex(firstStation.getZIndex());
		}

		private void setTextNumberMarker (Cluster<StationMarker> cluster) {
			cluster.getSize();
		}

		@Override
		protected void onClusterRendered (final Cluster<StationMarker> cluster,
		                                  final Marker marker) {
			super.onClusterRendered(cluster, marker);
		}

		@Override
		public Marker getMarker (StationMarker clusterItem) {
			return super.getMarker(clusterItem);
		}

		@Override
		public Marker getMarker (Cluster<StationMarker> cluster) {
			return super.getMarker(cluster);
		}

		@Override
		public Cluster<StationMarker> getCluster (Marker marker) {
			return super.getCluster(marker);
		}

		@Override
		public StationMarker getClusterItem (Marker marker) {
			return super.getClusterItem(marker);
		}

		/**
		 * Besides the size rule, clusters form only while the resource flag allows it and the last
		 * idle zoom is 9 or less. Past 9, every station shows its own marker. Before the first
		 * idle, zoomLevelCurr is -1, so clustering applies.
		 */
		@Override
		protected boolean shouldRenderAsCluster (Cluster cluster) {
			// Render clusters only if they have more than one item.
			if (isToCluster && zoomLevelCurr <= 9) {
				return cluster.getSize() > 1;
			}
			else {
				return false;
			}
		}

		public void setMarkersToCluster () {
			isToCluster = getResources().getBoolean(R.bool.isToClusterMarkers);
		}

		/**
		 * Acts only when the zoom has changed since the last idle: it records the zoom, sets
		 * isZooming and updates the layer alpha.
		 */
		@Override
		public void onCameraIdle () {
			CameraPosition cameraPosition = mMap.getCameraPosition();
			LogUtil.e("Zoom: " + cameraPosition.zoom);
			if (zoomLevelCurr != cameraPosition.zoom) {
				zoomLevelCurr = cameraPosition.zoom;
				isZooming = true;
				updateLayersVisibility();
			}
		}

		/**
		 * Only logs the reason's name.
		 */
		@Override
		public void onCameraMoveStarted (int reason) {
			LogUtil.e(getReasonString(reason));

		}

		/**
		 * Maps the three known reasons to their names; any other value gives an empty string.
		 */
		private String getReasonString (int reason) {
			String result;
			switch (reason) {
				case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:
					result = "REASON_API_ANIMATION";
					break;
				case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
					result = "REASON_DEVELOPER_ANIMATION";
					break;
				case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
					result = "REASON_GESTURE";
					break;
				default:
					result = "";
					break;
			}
			return result;
		}

	}

	/**
	 * Callback interface for the host. onButtonPressed forwards a Uri to mListener when it is set,
	 * and onDetach clears it.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction (Uri uri);
	}

	//********************************Async Task***************************************************

	private class AsyncAreasQueryTask extends AsyncTask<Integer, Integer, OverlayLayer> {
		/**
		 * Shown in onPreExecute as a non-cancelable dialog and dismissed in onPostExecute, so the
		 * user waits until the task ends.
		 */
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute () {

			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please wait....OverlayLayer task is executing");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected OverlayLayer doInBackground (Integer... arg) {
			return null;
		}

		@Override
		protected void onProgressUpdate (Integer... progress) {

			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute (OverlayLayer areasLayer) {
			progressDialog.dismiss();

			String message = "";
			if (areasLayer != null) {
				MapGoogleMeteoFragment.this.areasLayer = areasLayer;
				areasLayer.addLayerToMap();
				steamsLayer.addLayerToMap();
				message += String.valueOf(areasLayer.polygonList.size() + steamsLayer.polylineList.size()) + " regions ";
			}
			else {
				message += "no areaRegions received";
			}
			LogUtil.e(message);
			isAreaQueryToDo = false;
			loadRegions();
		}
	}

	private class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
		/**
		 * Layer handed to the constructor. onPostExecute adds the layer it receives to the map and
		 * prints any IO or XML error instead of failing.
		 */
		ProgressDialog progressDialog;
		KmlLayer kmlLayerToBuild;

		public AsyncKmlLayerTask (KmlLayer kmlLayer) {
			this.kmlLayerToBuild = kmlLayer;
		}

		@Override
		protected void onPreExecute () {

			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Please wait....query KML task is executing");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected KmlLayer doInBackground (Integer... arg) {
			return null;
		}

		@Override
		protected void onPostExecute (KmlLayer layer) {
			super.onPostExecute(layer);
			progressDialog.dismiss();
			if (layer != null) {
				try {
					layer.addLayerToMap();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (XmlPullParserException e) {
					e.printStackTrace();
				}

			}
		}

		private void moveCameraToKml (KmlLayer kmlLayer) {
			//Retrieve the first container in the KML layer
			KmlContainer container = kmlLayer.getContainers().iterator().next();
			//Retrieve a nested container within the first container
			container = container.getContainers().iterator().next();
			//Retrieve the first placemark in the nested container
			KmlPlacemark placemark = container.getPlacemarks().iterator().next();
			//Retrieve a polygon object in a placemark
			KmlPolygon polygon = (KmlPolygon) placemark.getGeometry();
			//Create LatLngBounds of the outer coordinates of the polygon
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng latLng : polygon.getOuterBoundaryCoordinates()) {
				builder.include(latLng);
			}

		}

	}

}
