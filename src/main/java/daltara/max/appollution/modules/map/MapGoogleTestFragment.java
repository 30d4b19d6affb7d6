/*
 * Shows regions, stations and KML or GeoJSON shapes on a Google map hosted in a MapView, driven by
 * three mode buttons and by the map's readiness callbacks. Once getMapAsync delivers the map,
 * onMapReady stores it and creates the cluster manager, and onMapLoaded runs AsyncQueryTask, whose
 * onPostExecute calls loadRegions. loadRegions fetches the region list into regionListGlobal and
 * requests each region's latest data and latest index; a region is drawn only after both replies
 * have arrived, through drawRegion, drawStation and the marker helpers, which add either clustered
 * StationMarker items or plain map markers. Which marker a station gets depends on btnlastPressed,
 * the wind toggle and the "IndexAs" preference, all held in MapBaseFragment. The fragment's
 * lifecycle methods forward each call to the MapView.
 */
package daltara.max.appollution.modules.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonGeometryCollection;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineString;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.data.kml.KmlContainer;
import com.google.maps.android.data.kml.KmlLayer;
import com.google.maps.android.data.kml.KmlPlacemark;
import com.google.maps.android.data.kml.KmlPolygon;

import daltara.lib.kmlreadermax.Serializer;
import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.utils.GeometryUtils;
import daltara.max.apiadapter.models.IndexDateEntry;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.KmlFile;
import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Region;
import daltara.max.apiadapter.models.Regions;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.DateUtils;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;
import daltara.max.appollution.data.StationLocationDbAdapter;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.models.StationMarker;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.utils.Validations;
import daltara.max.appollution.views.HelperMyViews;
import daltara.max.appollution.views.MyViews.MapModeButton;
import daltara.max.appollution.views.Pickers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Draws the regions and their stations on the map, fetching the region information from the API.
 */
public class MapGoogleTestFragment extends MapBaseFragment implements
        OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys: newInstance(String, String) writes the two parameters under them, and onCreate
     * reads them back into mParam1 and mParam2 when arguments are present.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created in onMapReady, so it stays null until the map arrives. Items added through addItem
     * become visible only after cluster() is called, which drawRegion does after each region's
     * stations.
     */
    private ClusterManager<StationMarker> mClusterManager;
    public Marker mLastShownInfoWindowMarker;
    /**
     * Cleared in onDetach; onButtonPressed checks it for null before forwarding, so a detached
     * fragment silently drops interactions.
     */
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Looked up in onCreateView and wired to one shared click listener. btMet is also stored in
     * btnlastPressed by onStart and loadRegions, and the button held there decides how drawStation
     * and drawMonitorMarker treat each station.
     */
    protected MapModeButton btDailySummary;
    protected MapModeButton btForecast;
    protected MapModeButton btMet;
    /**
     * Replaced by an empty list on every mode button click. drawIndexMonitorMarker scans it to
     * turn an index pollutant id into a name that it then matches against index entries by prefix.
     */
    protected List<Madad> listMadads;
    /**
     * Needs every lifecycle call forwarded by hand: onCreate in onCreateView, then onResume,
     * onPause, onLowMemory and onDestroy from the matching fragment methods.
     */
    MapView mapView;
    KmlLayer areaKmlLayer;
    KmlLayer streamsKmlLayer;
    /**
     * Read by AsyncQueryTask.addShapesDirectly; the onPostExecute parameter of the same name
     * shadows this field inside that method.
     */
    GeoJsonLayer areaLayer;
    /**
     * Null until onMapReady stores the map delivered by getMapAsync; setUpMapIfNeeded uses the
     * null check to decide whether a map request is still needed.
     */
    public GoogleMap mMap;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MapGoogleTestFragment.
     */
    public static MapGoogleTestFragment newInstance(String param1, String param2) {
        // Parameters travel in the arguments bundle rather than a constructor, so the system can
        // recreate the fragment with the same values; onCreate reads them back.
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MapGoogleTestFragment.
     */
    public static MapGoogleTestFragment newInstance() {
        MapGoogleTestFragment fragment = new MapGoogleTestFragment();
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so any setup belongs
     * in the arguments bundle or the lifecycle methods.
     */
    public MapGoogleTestFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout and sets the listeners of the mode buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState=" + savedInstanceState);

        // getLayoutId is overridden at the end of the class and returns the meteo map layout,
        // which must contain every view id looked up below.
        View v = inflater.inflate(getLayoutId(), container, false);

        mapView = (MapView) v.findViewById(R.id.mapView);
        // The MapView's own saved state is read from a bundle nested under "MapViewSaveStateKey";
        // on a first creation savedInstanceState is null and the MapView starts fresh.
        Bundle mapViewSavedInstanceState = savedInstanceState != null ?
                savedInstanceState.getBundle("MapViewSaveStateKey") : null;
        // MapView.onCreate has to run before getMapAsync or any other forwarded lifecycle call
        // reaches this view.
        mapView.onCreate(mapViewSavedInstanceState);
        // Because setRetainInstance(true) keeps this instance across recreation, the old GoogleMap
        // would otherwise survive; resetting it makes setUpMapIfNeeded request the map of the
        // newly inflated MapView.
        mMap = null;

        // These views are fields of MapBaseFragment. chbWind is read by getWindDirection to decide
        // whether markers become arrows, and the progress bar counts region data replies in
        // loadRegions.
        chbIsMrkerDism = (CheckBox) v.findViewById(R.id.chbIsMrkerDism);
        chbWind = (ToggleButton) v.findViewById(R.id.chbWind);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        tvProgressBar = (TextView) v.findViewById(R.id.tvProgressBar);
        // Starts at zero; loadRegions sets the maximum to the number of received regions and
        // advances it once per data reply.
        progressBar.setProgress(0);

        // The advisory layout is forced visible for this screen regardless of its state in the
        // layout file.
        RelativeLayout layAdvisory = (RelativeLayout) v.findViewById(R.id.advisoryLayout);
        layAdvisory.setVisibility(View.VISIBLE);

        // One listener serves all three mode buttons and switches on the clicked view's id. Each
        // branch first replaces listMadads with an empty list.
        View.OnClickListener modeButtonClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btMeteo:
                        listMadads = new ArrayList<>();

                        try {
                            // Removes every marker, shape and overlay before the bundled regions
                            // GeoJSON is loaded. The GeoJsonLayer constructor reads and parses the
                            // raw resource and may throw IOException or JSONException; those are
                            // only printed, so a failure leaves the map empty.
                            mMap.clear();
                            LogUtil.e("GeoJsonLayer Received");

                            GeoJsonLayer layer1 = new GeoJsonLayer(mMap, daltara.max.appollution.R.raw.regions_geojson_small, getActivity());

                            LogUtil.e("GeoJsonLayer inputStream loaded");
                            // addLayerToMap renders all parsed features at once; this runs on the
                            // main thread because it is inside a click handler.
                            layer1.addLayerToMap();
                            LogUtil.e("GeoJsonLayer addLayerToMap loaded");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e("GeoJsonLayer Stop");
                        break;

                    case R.id.btForecast:
                        // This branch requests the KML file with id 53. The listener receives an
                        // InputStream, and all parsing and map work is posted to the main thread
                        // with runOnUiThread because GoogleMap objects must be touched there.
                        listMadads = new ArrayList<>();
                        //draw from server KML
                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 53, new KmlFile.KmlFileReceivedListener() {

                            @Override
                            public void onKmlFileReceivedListener(InputStream kmlFile1) {

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            new KmlLayer(mMap, R.raw.rain_map_kml, getActivity());

                                            /**
                                             * PARSING
                                             */
                                            Kml kml1 = new Serializer().read(kmlFile1);
                                            kml1.getFeature();

                                            // The root feature is cast to GroundOverlay, so a file
                                            // whose top feature is anything else throws
                                            // ClassCastException, which the final catch prints.
                                            // Parsing happens on the main thread in this branch.
                                            LatLonBox latLonBox = ((GroundOverlay) kml1.getFeature()).getLatLonBox();

                                            // LatLonBox values are strings and are parsed with
                                            // Double.parseDouble, so a malformed value throws
                                            // NumberFormatException. For example south "31.0",
                                            // west "34.2", north "33.4" and east "35.9" give
                                            // southwest (31.0, 34.2) and northeast (33.4, 35.9);
                                            // LatLngBounds rejects a south latitude above the
                                            // north one.
                                            LatLng southwest = new LatLng(Double.parseDouble(latLonBox.getSouth()), Double.parseDouble(latLonBox.getWest()));
                                            LatLng northeast = new LatLng(Double.parseDouble(latLonBox.getNorth()), Double.parseDouble(latLonBox.getEast()));
                                            LatLngBounds newarkBounds = new LatLngBounds(southwest, northeast);

                                            // The icon href is opened as a path inside the app's
                                            // assets, not fetched over the network; the inner
                                            // finally closes the asset stream even when decoding
                                            // throws.
                                            InputStream iconStream = getActivity().getAssets().open(((GroundOverlay) kml1.getFeature()).getIconHref());
                                            Bitmap iconBitmap;
                                            try {
                                                iconBitmap = BitmapFactory.decodeStream(iconStream);
                                            } finally {
                                                iconStream.close();
                                            }
                                            // positionFromBounds stretches the decoded image over
                                            // the parsed bounds, so the overlay covers exactly the
                                            // box read from the KML.
                                            GroundOverlayOptions groundOverlayOptions
                                                    = new GroundOverlayOptions()
                                                    .image(BitmapDescriptorFactory.fromBitmap(iconBitmap))
                                                    .anchor(0, 1)
                                                    .positionFromBounds(newarkBounds);

                                            mMap.addGroundOverlay(groundOverlayOptions);
                                        } catch (XmlPullParserException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The received stream is closed whatever the parse
                                            // outcome; the null check covers a listener call that
                                            // delivers no stream.
                                            if (kmlFile1 != null) {
                                                try {
                                                    kmlFile1.close();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        break;

                    case R.id.btDailySummary:
                        // This branch requests the KML file with id 62. Unlike the id 53 branch,
                        // parsing runs in the listener's own thread and only the map calls are
                        // posted to the main thread.
                        listMadads = new ArrayList<>();
                        //draw from server KML
                        KmlFile.getFtpKmlFile(ApplicationMy.getAppContext(), 62, new KmlFile.KmlFileReceivedListener() {

                            @Override
                            public void onKmlFileReceivedListener(InputStream kmlFile) {
                                // The root feature selects the drawing: a single Placemark becomes
                                // green filled polygons, a Document is walked one level deep, and
                                // any other root type draws nothing.
                                Serializer serializer = new Serializer();
                                try {

                                    Kml kml = serializer.read(kmlFile);

                                    Feature feature = kml.getFeature();

                                    if (feature instanceof Placemark) {
                                        // single polygon
                                        Placemark placemark = (Placemark) feature;
                                        // The options are collected before posting so that the
                                        // Runnable only performs map calls; the list is final so
                                        // the anonymous class can capture it.
                                        final List<PolygonOptions> polyUserList = new ArrayList<>();
                                        polyUserList.addAll(GeometryUtils.getPolygonOptionsList(placemark));

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Polygon polyUser = null;
                                                List<Polygon> mUserPolylines = new ArrayList<>();
                                                for (PolygonOptions userPolygonOptions : polyUserList) {
                                                    // addPolygon returns the live Polygon, and setting
                                                    // its colours afterwards overrides whatever colours
                                                    // the options carried, so every polygon here is
                                                    // green in both fill and stroke.
                                                    polyUser = mMap.addPolygon(userPolygonOptions);
                                                    polyUser.setFillColor(Color.GREEN);
                                                    polyUser.setStrokeColor(Color.GREEN);
                                                    mUserPolylines.add(polyUser);
                                                }
                                            }
                                        });

                                    } else if (feature instanceof Document) {
                                        final List<PolylineOptions> polylineOptionsList = new ArrayList<>();
                                        final List<PolygonOptions> polygonOptionsList = new ArrayList<>();
                                        Document document = (Document) feature;

                                        // Only two levels are read: top-level Placemarks
                                        // contribute polylines, and Placemarks directly inside
                                        // top-level Folders contribute polygons. Deeper folders
                                        // and other feature types are skipped.
                                        List<Feature> folderList = document.getFeatureList();
                                        for (Feature f : folderList) {

                                            if (f instanceof Placemark) {
                                                Placemark placemark = (Placemark) f;
                                                placemark.getGeometryList();
                                                polylineOptionsList.addAll(GeometryUtils.getPolylineOptionsList(placemark));
                                            } else if (f instanceof Folder) {
                                                Folder folder = (Folder) f;
                                                List<Feature> features = folder.getFeatureList();
                                                for (Feature feature1 : features) {
                                                    if (feature1 instanceof Placemark) {
                                                        polygonOptionsList.addAll(GeometryUtils.getPolygonOptionsList((Placemark) feature1));
                                                    }
                                                }
                                            }

                                        }
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Polylines are drawn blue and polygons get a black
                                                // stroke while keeping the fill set in their
                                                // options; all of this happens after parsing has
                                                // finished, in one posted Runnable.
                                                for (PolylineOptions polylineOptions : polylineOptionsList) {
                                                    mMap.addPolyline(polylineOptions).setColor(Color.BLUE);
                                                }
                                                List<Polygon> mGlobalPolylines = new ArrayList<>();
                                                for (PolygonOptions polygonOptions : polygonOptionsList) {
                                                    Polygon polyQuest = mMap.addPolygon(polygonOptions);
                                                    polyQuest.setStrokeColor(Color.BLACK);
                                                    mGlobalPolylines.add(polyQuest);
                                                }
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (kmlFile != null) {
                                        try {
                                            kmlFile.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                }
            }
        };

        // Buttons are wired only after the listener exists. btMet must be found here because
        // onStart, which runs after onCreateView, stores it in btnlastPressed.
        btDailySummary = (MapModeButton) v.findViewById(R.id.btDailySummary);
        btDailySummary.setOnClickListener(modeButtonClickListener);

        btMet = (MapModeButton) v.findViewById(R.id.btMeteo);
        btMet.setOnClickListener(modeButtonClickListener);

        btForecast = (MapModeButton) v.findViewById(R.id.btForecast);
        btForecast.setOnClickListener(modeButtonClickListener);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.i("savedInstanceState.isNull=" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // prefs lives in MapBaseFragment and is read by getBitmapGraphicForStation for the
        // "IndexAs" setting, so it must be set before any marker is drawn.
        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        setUpMapIfNeeded();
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
        // A retained instance keeps fields such as regionListGlobal across configuration changes;
        // onCreate then runs once while onCreateView runs again for each new view.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void setMapType(int typeIndex) {

    }

    @Override
    public void onDetach() {
        LogUtil.i("");
        super.onDetach();
        // Cleared after super so onButtonPressed stops forwarding once no activity is attached.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.i("");
        super.onDestroy();
        // The MapView is destroyed together with the fragment, after the fragment's own teardown.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i("");
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        LogUtil.i("");
        // Preferences are saved first, and the MapView is paused before super, mirroring onResume,
        // which resumes super before the MapView.
        savePrefs();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.i("");
        super.onResume();
        LogUtil.e("regionListGlobal=" + regionListGlobal);
        mapView.onResume();
        // Asks for the map again only while mMap is still null, which is the case after
        // onCreateView reset it for a new view.
        setUpMapIfNeeded();
    }

    @Override
    public void hideInfoWindow() {

    }

    @Override
    public void onStart() {
        LogUtil.i("");
        super.onStart();
        // googleApiClient belongs to MapBaseFragment and may be null; it is connected while the
        // fragment is started and disconnected in onStop.
        if (googleApiClient != null)
            googleApiClient.connect();
        // Gives drawStation's switch a button to read before any mode click or loadRegions call
        // has set one.
        btnlastPressed = btMet;
    }

    @Override
    public void onStop() {
        LogUtil.i("");
        // Location updates in the base fragment are stopped before the client they use is
        // disconnected.
        super.stopLocationUpdates();
        if (googleApiClient != null)
            googleApiClient.disconnect();

        super.onStop();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Forwards the given uri to the attached listener, if any.
     *
     * @param uri
     */
    public void onButtonPressed(Uri uri) {
        // Does nothing while no listener is attached, for example after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public Boolean isInfoWindowShown() {
        return false;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogUtil.e("onMapReady");
        // The ClusterManager is bound to this map, so a new map needs a new manager. Registering
        // the loaded callback delays areaQuery until the map has finished its first render.
        mMap = googleMap;
        mClusterManager = new ClusterManager<>(getActivity(), mMap);
        mMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        LogUtil.e("onMapLoaded");
        // Starts the chain areaQuery, AsyncQueryTask.onPostExecute, loadRegions, which fills
        // regionListGlobal and draws the regions.
        areaQuery();
    }

    /**
     * Initialises the maps and requests the map asynchronously if it is not available yet.
     */
    private void setUpMapIfNeeded() {
        // MapsInitializer prepares the Maps classes such as BitmapDescriptorFactory before they
        // are used; getMapAsync later calls onMapReady on the main thread.
        MapsInitializer.initialize(this.getActivity());
        if (mMap == null) {
            mapView.getMapAsync(this);
        }
    }

    /**
     * Draws the legend and all the global regions for the given pollutant.
     */
    protected void drawStationsFromGlobalRegions(Integer monitorPollutantId) {
        // The legend comes from MapBaseFragment; regionListGlobal must already be filled by
        // loadRegions, otherwise the loop has nothing to iterate.
        drawLegendByPollId(monitorPollutantId);
        for (Region region : regionListGlobal) {
            drawRegion(monitorPollutantId, region);
        }
    }

    /**
     * This method draws a region on the map (icons)
     *
     * @param monitorPollutantId
     * @param receivedRegion
     */
    @Override
    protected void drawRegion(Integer monitorPollutantId, Region receivedRegion) {
        // The check works on the decimal text of the id, so 321 or 13210 count as index pollutants
        // while 32 does not.
        Boolean isIndexPollutant = monitorPollutantId.toString().contains(String.valueOf(321));

        // index pollutants are drawn through the cluster manager
        if (isIndexPollutant) {
            // Both branches run every station of the region through drawStation; cluster() then
            // re-renders the ClusterManager so that items added during the loop appear, while
            // plain markers added with addMarker show up at once.
            for (Station station : receivedRegion.getStationsList()) {
                drawStation(monitorPollutantId, station);
            }
            mClusterManager.cluster();
        } else {
            for (Station station : receivedRegion.getStationsList()) {
                drawStation(monitorPollutantId, station);
            }
            mClusterManager.cluster();
        }
    }

    /**
     * This method draws a Station according to the monitor Pollutant and the last pressed mode button.
     *
     * @param monitorPollutantId
     * @param station
     */
    protected void drawStation(Integer monitorPollutantId, Station station) {
        // Inactive stations return before any drawing. The index test here comes from
        // PollutantUtils, unlike the text test in drawRegion.
        Boolean isIndexPollutant = PollutantUtils.isIndexPollutant(monitorPollutantId);

        //draw them to Map
        if (!station.getActive()) return;

        if (isIndexPollutant) {
            // Index pollutants skip the mode-button logic and are drawn from the station's latest
            // index entry.
            drawIndexMonitorMarker(station, station.getIndexLatest(), monitorPollutantId, isIndexPollutant);
            return;
        } else {

            // btnlastPressed is set by onStart and loadRegions, so it is never null once the
            // fragment has started.
            switch (btnlastPressed.getId()) {

                case R.id.btDailySummary:
                    // In daily summary mode the station takes the location of a same-named station
                    // in regionListGlobal, matched after stripping a " 24" or "-24" suffix; a
                    // missing match leaves its location unchanged.
                    Station stationWithLocation = addStationLocation(station);
                    if (stationWithLocation != null) {
                        station.setLocation(stationWithLocation.getLocation());
                    }
                    break;

                case R.id.btForecast:
                    station.getName().replace(" 24", "").replace("-24", "");
                    break;

                case R.id.btMeteo:
                    // In meteo mode stations whose name contains "24" or the localized evaporation
                    // string are not drawn.
                    if (station.getName().contains("24") || station.getName().contains(getString(R.string.PENMAN_EVAPORATION_etadut))) {
                        return;
                    }
                    break;
            }

            // The monitor may be null when the station has no monitor for this pollutant;
            // drawMonitorMarker returns early in that case.
            Monitor monitor = station.getMonitorByPollutantId(monitorPollutantId);

            drawMonitorMarker(station, monitor, isIndexPollutant);
        }
    }

    @Nullable
    protected Station addStationLocation(Station tempStation) {

        // Scans every station of every region and returns on the first case-insensitive name
        // match. For example "North 24" and "North-24" both match a station named "north". Without
        // a match it returns null and tempStation keeps its own location.
        for (Region region : regionListGlobal) {
            for (Station station : region.getStationsList()) {
                String stationName = tempStation.getName().replace(" 24", "").replace("-24", "");
                if (station.getName().equalsIgnoreCase(stationName)) {
                    tempStation.setLocation(station.getLocation());
                    return tempStation;
                }
            }
        }
        return null;
    }

    /**
     * This method retrieves the corresponding index from the station: the worst index for
     * pollutant 321, otherwise the index of the passed pollutant.
     *
     * @param station
     * @param indexLatest
     * @param monitorPollutantId
     * @param isIndexPollutant
     */

    protected void drawIndexMonitorMarker(Station station, IndexDateEntry indexLatest,
                                          Integer monitorPollutantId, Boolean isIndexPollutant
    ) {


        // Nothing is drawn without a latest entry, without a worst index, when the worst value is
        // the -9999 missing-value marker, or when the station has no index for this pollutant.
        if (indexLatest == null) return;
        if (indexLatest.getWorstIndex() == null) return;
        if (indexLatest.getWorstIndex().getIndexValue().floatValue() == -9999.0F) return;
        if (station.getIndexByPollutantId(monitorPollutantId) == null) return;

        // 400 is the no-arrow value returned by getWindDirection; any other value is a direction
        // in degrees.
        long windDir = getWindDirection(station);

        // An index dated outside the default range of DateUtils.isInRangeByMinutes counts as
        // stale, and a stale marker is drawn as a gray circle with "--".
        Boolean isStaleIndex = !DateUtils.isInRangeByMinutes(indexLatest.getDate());


        IndexValue tempIndexV = new IndexValue();
        // -1 marks that no colour has been found yet; the draw step below requires it to have
        // changed.
        int indexColor = -1;
        String indexPollutantName;

        // Pollutant 321 shows the worst index over all pollutants; any other id needs a matching
        // index entry found below.
        if (monitorPollutantId == 321) {
            tempIndexV = indexLatest.getWorstIndex();
            indexColor = Color.parseColor(tempIndexV.getColor());
        } else {
            indexPollutantName = "";
            for (int i = 0; i < listMadads.size(); i++) {
                if (listMadads.get(i).getMadadId().equals(monitorPollutantId)) {
                    indexPollutantName = (listMadads.get(i).getMadadName());
                    break;
                }
            }

            // An entry matches when its pollutant id equals the ordinary id mapped from the index
            // id, or when its name starts with the name found in listMadads; the first matching
            // entry whose value is not -9999 supplies the value and colour.
            Integer ordinaryPollId = PollutantUtils.getPollutantIdFromIndexPollId(monitorPollutantId);
            // match the index by pollutant id or by pollutant name
            for (IndexValue indexValue : indexLatest.getIndexes()) {
                if (indexValue.getPollutantId().equals(ordinaryPollId)
                        || (!indexPollutantName.isEmpty() && indexValue.getPollutantName().startsWith(indexPollutantName))) {
                    if (indexValue.getIndexValue().floatValue() != -9999.0F) {
                        tempIndexV = indexValue;
                        indexColor = Color.parseColor(tempIndexV.getColor());
                        break;
                    }
                }
            }
        }
            /*
             * If the value is not empty then the icon is drawn to the map otherwise not.
             */
        if (indexColor != -1 && tempIndexV.getIndexValue().floatValue() != -9999.0F) {

            // The cluster item gets the station name, the id as a string, the icon, the integer
            // part of the index value and the station position; getIndexValue("Kent") supplies
            // both the icon text and the stored value.
            mClusterManager.addItem(new StationMarker(
                    station.getName(),
                    station.getStationId().toString(),
                    getBitmapGraphicForStation(isStaleIndex, isIndexPollutant, tempIndexV.getIndexValue("Kent").floatValue(), indexColor, windDir),
                    tempIndexV.getIndexValue("Kent").intValue(),
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
        }

    }

    /**
     * This method draws the monitor on the MAP; event pollutants are drawn as floods.
     *
     * @param station
     * @param monitor
     * @param isIndexPollutant
     */
    protected void drawMonitorMarker(Station station, Monitor monitor, Boolean isIndexPollutant) {

        // A marker needs an existing, active monitor whose latest value exists and is valid; each
        // failed check returns without drawing.
        if (monitor == null) return;
        if (!monitor.isActive()) return; //not active
        if (monitor.getMonitorLatestValue() == null) return; //no started values
        if (!monitor.getMonitorLatestValue().isValid()) return; //no value
        int pollId = monitor.getPollutantId();

        // Pollutants 61, 62 and 69 are event pollutants and are handed to drawFloodsMonitorMarker,
        // which adds clustered items coloured by another monitor.
        Boolean isEvent = (pollId == 61 || pollId == 62 || pollId == 69);
        if (isEvent) {
            drawFloodsMonitorMarker(station, monitor, isIndexPollutant);
            return;
        }

        MonitorValue monitorValue = monitor.getMonitorLatestValue();
        Float monitorValFloat;
        // Starts as the no-arrow value so that stale markers are always circles; a real direction
        // is read only for current values.
        Long windDir = 400L; //the circular Map

        // Daily summary mode, and forecast mode for pollutant 51, accept values up to 1500 minutes
        // (25 hours) old; every other case uses the default range of isInRangeByMinutes.
        if (btnlastPressed.getId() == R.id.btDailySummary
                || (btnlastPressed.getId() == R.id.btForecast && monitor.getPollutantId() == 51)) {
            // An older value with a real reading becomes a clustered gray "--" marker stored with
            // value -9999; an older -9999 value is only logged. Both cases return without the
            // coloured marker.
            if (!DateUtils.isInRangeByMinutes(monitorValue.getDate(), 1500)) {
                if (monitorValue.getValue().floatValue() != -9999.0F) {
                    LogUtil.e("Old [24h]Station " + station.getStationId() + " " + station.getName() + " :mon " + monitor.getName());
                    mClusterManager.addItem(new StationMarker(
                            station.getName(),
                            station.getStationId().toString(),
                            getBitmapGraphicForStation(true, isIndexPollutant, -9999.0F, Color.GRAY, windDir),
                            -9999.0F,
                            new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));
                } else {
                    LogUtil.e("Old InvalidValue [24h]Station " + station.getStationId()
                            + " " + station.getName() + " :mon " + monitor.getName());
                }

                return;
            }
        } else {
            // Outside those modes an old value with a real reading becomes a plain gray marker
            // added straight to the map, not to the ClusterManager.
            if (!DateUtils.isInRangeByMinutes(monitorValue.getDate())) {
                if (monitorValue.getValue().floatValue() != -9999.0F) {
                    MarkerOptions options = new MarkerOptions()
                            .title(station.getName());
                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getBitmapGraphicForStation(true, isIndexPollutant, -9999.0F, Color.GRAY, windDir)));
                    options.position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                    mMap.addMarker(options);
                } else {
                    LogUtil.e("Old InvalidValue Station " + station.getStationId() + " " + station.getName()
                            + " :mon " + monitor.getName());
                }
                return;

            }
        }

        monitor.getPollutantId();
        // Pickers maps the value and pollutant id to a hex colour string; Color.parseColor throws
        // IllegalArgumentException on a malformed string, and nothing here catches it.
        int colorDraw = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId()));

        // Only current values reach this point, so only they can become arrows when the wind
        // toggle is on.
        windDir = getWindDirection(station);
        /*If the Value-Color is not obtained then the marker is not drawn*/

        if (colorDraw != -1 && monitorValue.getValue().floatValue() != -9999.0F) {
            // The monitor's flag decides whether the value is handled as an integer or as a float,
            // which then controls the text printed on the icon.
            monitorValFloat = monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());
            MarkerOptions options = new MarkerOptions()
                    .title(station.getName());

                    options.icon(BitmapDescriptorFactory
                            .fromBitmap(getBitmapGraphicForStation(false, isIndexPollutant, monitorValFloat, colorDraw, windDir)));
                    options.position(new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
                    mMap.addMarker(options);

        }
    }

    /**
     * This method draws the marker for floods
     * @param station
     * @param monitor
     * @param isIndexPollutant
     */
    protected void drawFloodsMonitorMarker(Station station, Monitor monitor, Boolean isIndexPollutant) {
        // Same guards as drawMonitorMarker, so the method also works when called directly.
        if (monitor == null) return;
        if (!monitor.isActive()) return; //not active
        if (monitor.getMonitorLatestValue() == null) return; //no started values
        if (!monitor.getMonitorLatestValue().isValid()) return; //no value

        MonitorValue monitorValue = monitor.getMonitorLatestValue();
        Float monitorValFloat;
        // Stale only when the value is outside the default time range and is a real reading; an
        // old -9999 value is not stale but fails the draw check below.
        Boolean isStale = !DateUtils.isInRangeByMinutes(monitorValue.getDate())
                && monitorValue.getValue().floatValue() != -9999.0F;

        int colorDraw = -1;

        Boolean isEvent = (monitor.getPollutantId() == 61 ||
                monitor.getPollutantId() == 62 ||
                monitor.getPollutantId() == 69);
        // An event is coloured by the latest value of the station's pollutant 65 monitor, using
        // the event pollutant's colour scale. Without that monitor or its value nothing is drawn.
        if (isEvent) {
            // events are coloured by the value of the vulnerability monitor
            Monitor vulnerabilityMonitor = station.getMonitorByPollutantId(65);
            if (vulnerabilityMonitor == null || vulnerabilityMonitor.getMonitorLatestValue() == null) return;
            MonitorValue monitorVulnerabilityValue = vulnerabilityMonitor.getMonitorLatestValue();
            colorDraw = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorVulnerabilityValue.getValue(), monitor.getPollutantId()));
        } else {
            colorDraw = Color.parseColor(Pickers.getColorHexByValAndPollId(monitorValue.getValue(), monitor.getPollutantId()));
        }

        // If the value must be drawn and the color is different of NONE Color
        if (colorDraw != -1 && monitorValue.getValue().floatValue() != -9999.0F) {
            // Flood markers are always circles, never wind arrows.
            Long windDir = 400L;
            monitorValFloat = monitorValue.getValueWithCheckIntOrFloat(monitor.isMonitorValueAsFloat());

            // Flood markers go through the ClusterManager, so they appear once drawRegion calls
            // cluster().
            mClusterManager.addItem(new StationMarker(
                    station.getName(),
                    station.getStationId().toString(),
                    getBitmapGraphicForStation(isStale, isIndexPollutant, monitorValFloat, colorDraw, windDir),
                    monitorValFloat,
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude())));

            // The region value map in MapBaseFragment also receives the region id, the stale flag
            // and the raw value of each drawn flood marker.
            buildRegionValueMap(station.getRegionId(), isStale, isIndexPollutant, monitorValue.getValue());
        }

    }

    /**
     * This method gets the bitmap graphic representing the icon to be drawn in the map. The arrow is
     * returned if a wind direction is given.
     * @param staleValue
     * @param isIndexValue
     * @param value
     * @param color
     * @param windDir
     * @return
     */
    @Nullable
    protected Bitmap getBitmapGraphicForStation(boolean staleValue, boolean isIndexValue,
                                                Float value, int color, Long windDir) {

        // A missing activity is only logged; drawing continues with a null context.
        if (getActivity() == null) {
            LogUtil.e("activity==null");
        }
        // Stale, null and -9999 values all become a 30x30 gray circle showing "--", whatever
        // colour was passed in.
        if (staleValue || value == null || value.equals(-9999.0F)) {
            return HelperMyViews.drawCircleText(getActivity(), 30, 30, "--", Color.GRAY);
        }

        // With "IndexAs" set to 1 (default 2), index values are shown as a drawable resource
        // chosen by Pickers.smileByValue instead of a text icon.
        if (isIndexValue && prefs.getInt("IndexAs", 2) == 1) {
            return BitmapFactory.decodeResource(getResources(), Pickers.smileByValue(value));

        } else {
            // A direction other than 400 gives a 45x45 arrow, otherwise a 30x30 circle.
            // Validations.isInteger picks the text: 42.0 prints "42" and 3.5 prints "3.5".
            if (windDir != 400) {
                if (Validations.isInteger(value)) {
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value.intValue(), color, windDir);
                } else {
                    return HelperMyViews.drawArrowText(getActivity(), 45, 45, "" + value, color, windDir);
                }
            } else {
                //SMALL AIR FACT NORMAL ICON LAYOUT

                if (Validations.isInteger(value)) {
                    return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value.intValue(), color);

                } else {
                    return HelperMyViews.drawCircleText(getActivity(), 30, 30, "" + value, color);
                }
            }
        }
    }

    protected long getWindDirection(Station station) {
        long windDir;
        // Directions are read only while the wind toggle is checked. The first active monitor with
        // pollutant 20 and a valid latest value wins, and its value is rounded, for example 247.6
        // becomes 248.
        if (chbWind.isChecked()) {
            //get wind direction as monitors to extract the direction to set the arrow
            for (Monitor monitor : station.getMonitors()) {
                if (monitor.getPollutantId() == 20 && monitor.isActive()) {
                    MonitorValue monValue1 = monitor.getMonitorLatestValue();
                    if (monValue1 != null) {
                        if (monValue1.isValid()) {
                            windDir = Math.round(monitor.getMonitorLatestValue().getValue());
                            return windDir;
                        }
                    }
                }
            }
        }
        // 400 tells the drawing code to use a circle; it lies outside the 0 to 360 degree range of
        // real directions.
        return 400;
    }

    /**
     * Task that adds the area layer to the map and then loads the regions.
     */
    private class AsyncQueryTask extends AsyncTask<String, Void, GeoJsonLayer> {
        ProgressDialog progressDialog;

        /**
         * The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MapGoogleTestFragment.this.getActivity());
            progressDialog.setMessage("Please wait....query area task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * On PostExecute
         * @param areaLayer
         */
        @Override
        protected void onPostExecute(GeoJsonLayer areaLayer) {

            String loadedRegionNum;
            // A null layer skips the map work and only logs that no area regions were received;
            // either way the dialog is dismissed and loadRegions runs.
            if (areaLayer != null) {

                areaLayer.addLayerToMap();

                // getFeatures returns an Iterable, so the features are counted by walking them;
                // for example three features give "3 regions ".
                int i = 0;
                for (GeoJsonFeature feature : areaLayer.getFeatures()) {
                    i++;
                }
                loadedRegionNum = String.valueOf(i) + " regions ";
            } else {
                loadedRegionNum = "no areaRegions received";

            }

            // The dialog is dismissed before loadRegions, which shows its own progress bar and
            // count text.
            progressDialog.dismiss();
            LogUtil.e(loadedRegionNum);
            loadRegions();
        }

        /**
         * Draws each feature of the areaLayer field directly, Polygon features with a red 6 px
         * stroke and LineString features with a green 3 px line.
         */
        private void addShapesDirectly() {
            for (GeoJsonFeature feature : areaLayer.getFeatures()) {

                switch (((GeoJsonGeometryCollection) feature.getGeometry()).getType()) {
                    case "Polygon":
                        PolygonOptions polygonOptions = new PolygonOptions();
                        feature.getPropertyKeys();
                        GeoJsonPolygon polygon = (GeoJsonPolygon) feature.getGeometry();
                        polygon.getCoordinates();
                        polygonOptions.strokeColor(Color.RED);
                        polygonOptions.strokeWidth(6);
                        // Only the outer ring, index 0 of the coordinate lists, is added, so
                        // polygon holes are not drawn.
                        polygonOptions.addAll(polygon.getCoordinates().get(0));
                        mMap.addPolygon(polygonOptions);
                        break;
                    case "LineString":
                        PolylineOptions polylineOptions = new PolylineOptions();
                        feature.getPropertyKeys();
                        GeoJsonLineString lsPolygon = (GeoJsonLineString) feature.getGeometry();
                        polylineOptions.color(Color.GREEN);
                        polylineOptions.width(3);
                        polylineOptions.addAll(lsPolygon.getCoordinates());
                        mMap.addPolyline(polylineOptions);
                        break;
                }
            }
        }

        @Override
        protected GeoJsonLayer doInBackground(String... params) {
            return null;
        }
    }

    /**
     * Task that adds a KML layer to the map.
     */
    protected class AsyncKmlLayerTask extends AsyncTask<Integer, Void, KmlLayer> {
        /**
         * Holds the layer given to the constructor; onPostExecute adds whatever layer it receives
         * to the map.
         */
        KmlLayer kmlLayerToBuild;
        ProgressDialog progressDialog;

        public AsyncKmlLayerTask(KmlLayer kmlLayer) {
            kmlLayerToBuild = kmlLayer;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MapGoogleTestFragment.this.getActivity());
            progressDialog.setMessage("Please wait....query KML task is executing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * On PostExecute
         * @param kmlLayer
         */
        @Override
        protected void onPostExecute(KmlLayer kmlLayer) {
            super.onPostExecute(kmlLayer);
            progressDialog.dismiss();
            // addLayerToMap can throw IOException or XmlPullParserException, which are only
            // printed, leaving the map without the layer.
            if (kmlLayer != null) {
                try {
                    kmlLayer.addLayerToMap();
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }
            }
        }

        private void moveCameraToKml(KmlLayer kmlLayer) {

            //Retrieve the first container in the KML layer
            KmlContainer container = kmlLayer.getContainers().iterator().next();
            // Descends exactly two container levels and takes the first placemark;
            // iterator().next() throws NoSuchElementException when a level is empty, and the cast
            // throws when the geometry is not a polygon.
            container = container.getContainers().iterator().next();
            KmlPlacemark kmlPlacemark = container.getPlacemarks().iterator().next();

            KmlPolygon kmlPolygon = (KmlPolygon) kmlPlacemark.getGeometry();

            // The builder gathers every outer boundary point of that polygon into bounds.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (LatLng point : kmlPolygon.getOuterBoundaryCoordinates()) {
                builder.include(point);
            }
        }

        @Override
        protected KmlLayer doInBackground(Integer... params) {
            return null;
        }
    }

    /**
     * Runs the area query task, which then loads the regions.
     */
    public void areaQuery() {
        // An AsyncTask must be executed on the main thread; onMapLoaded, its caller, runs there.
        new AsyncQueryTask().execute();
    }

    /**
     * Resets the mode to meteo, draws the legend for monPollIdDraw, then fetches the region list
     * and, per region, latest data and latest index; each region is drawn after both of its
     * replies.
     */
    public void loadRegions() {
        LogUtil.e("started");
        // Restyles btMet as the selected mode with its name and temperature label, matching
        // btnlastPressed being set to btMet below.
        btMet.setText(getResources().getString(R.string.meteorologia) + "\n[" + getResources().getString(R.string.Temp) + "]");
        btMet.setTextColor(getResources().getColor(R.color.primary));
        btMet.setBackgroundColor(Color.WHITE);

        btnlastPressed = btMet;
        drawLegendByPollId(monPollIdDraw);
        // Reset before any request so that the count shown in the progress text covers only this
        // load.
        progressStatus = 0;
        LogUtil.e("Region.getRegions start request");
        Regions.getRegions(new Regions.RegionListReceivedListener() {
            /**
             * Stores the received region list and requests the data and indexes of every region.
             * @param regionLstReceived
             */
            @Override
            public void onRegionListReceivedListener(final List<Region> regionLstReceived) {
                // The reply may arrive after the fragment is detached; with no activity, or with
                // no list, nothing is stored or drawn.
                if (getActivity() == null) return;//if it is not resumed
                if (regionLstReceived == null) return;
                regionListGlobal = regionLstReceived;
                LogUtil.e("received regionList.size" + regionLstReceived.size());

                // All stored station locations are deleted once here and refilled below, one row
                // per station of every received region.
                StationLocationDbAdapter stationLocationDbAdapter = new StationLocationDbAdapter(getActivity());
                stationLocationDbAdapter.open();
                stationLocationDbAdapter.deleteAllStationLocations();
                stationLocationDbAdapter.close();

                // Progress views may only be changed on the main thread, and their maximum must
                // equal the number of regions for the completion check below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMax(regionListGlobal.size());
                        tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                                + getString(R.string.regions));
                    }
                });

                /**
                 * Let's do data retrieval!
                 */
                LogUtil.e("for regionList requests (region-indexLast stationsOfRegion-data)  ");
                for (Region region : regionLstReceived) {
                    // A region is drawn once, when its second reply (data or index) has arrived.
                    final int[] replies = {0};

                    // The progress count advances only on data replies; index replies do not move
                    // it.
                    region.data.getLatestDataAllByRegionId(region, new Region.RegionDataLatestReceivedListener() {
                        @Override
                        public void onRegionDataLatestReceivedListener(Region reveivedRegion1) {

                            progressStatusIncrement();
                            // The counter has already advanced, but with no activity there is no
                            // view to update or map to draw on.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progressStatusValue());
                                    tvProgressBar.setText(progressStatusValue() + "/" + progressBar.getMax() + " "
                                            + getString(R.string.regions));
                                    // The bar and text are hidden once every region has replied
                                    // with data; for example with 5 regions the fifth data reply
                                    // shows 5/5 and hides both.
                                    if (regionListGlobal.size() == progressStatusValue()) {
                                        progressBar.setVisibility(View.GONE);
                                        tvProgressBar.setVisibility(View.GONE);
                                    }
                                    // replies is changed only inside Runnables posted to the main
                                    // thread, so the two increments cannot race; whichever reply
                                    // comes second draws, and this path draws the region object
                                    // returned in the data reply.
                                    if (++replies[0] == 2) {
                                        drawRegion(monPollIdDraw, reveivedRegion1);
                                    }
                                }
                            });
                        }
                    });
                    // The hours-back window for the index request comes from an integer resource.
                    region.index.getLatestIndexAllByRegionId(region,
                            ApplicationMy.getAppContext().getResources().getInteger(R.integer.HoursBackLatestData_IndexStation),
                            new Region.RegionIndexLatestReceivedListener() {
                                @Override
                                public void onRegionIndexLatestReceivedListener(Region receivedRegion) {

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() == null) {
                                                    return;
                                                }

                                            }
                                        });

                                        LogUtil.e(region.getRegionId() + "");
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The index path draws the loop's own region object
                                                // once it is the second reply for that region.
                                                if (++replies[0] == 2) {
                                                    drawRegion(monPollIdDraw, region);
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                    // Each station is written with its id, name, coordinates and region id; the
                    // adapter is opened and closed around every single insert.
                    for (Station station : region.getStationsList()) {
                        /*Store the station locations in the db*/
                        stationLocationDbAdapter.open();
                        stationLocationDbAdapter.createStationLocation(station.getStationId(),
                                station.getName(), station.getLocation().getLatitude(),
                                station.getLocation().getLongitude(), station.getRegionId());
                        stationLocationDbAdapter.close();

                    }

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Read by onCreateView; the layout must provide mapView, the three mode buttons, the wind
        // toggle and the progress views.
        return R.layout.fragment_map_google_meteo;
    }


}
