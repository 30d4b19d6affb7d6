// Stand-in for the Google Maps SDK's GoogleMap: keeps the markers, shapes and overlays that the app and
// android-maps-utils add, the camera, the map type and the listeners, and turns the MapView's taps into
// marker, info-window and map clicks, so the app's code runs under Robolectric; no map tiles.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Host host = new Host();
    private final UiSettings uiSettings = new UiSettings();
    // Each marker with the options it was added with, which hold its current state; in adding order.
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final List<Object> shapes = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean cameraEventsPending;
    private int pendingMoveReason;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location myLocation;
    private Marker infoWindowMarker;
    private Bitmap defaultIcon;

    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            };

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- content

    public Marker addMarker(MarkerOptions options) {
        MarkerOptions state = new MarkerOptions()
                .position(options.getPosition())
                .title(options.getTitle())
                .snippet(options.getSnippet())
                .icon(options.getIcon())
                .anchor(options.getAnchorU(), options.getAnchorV())
                .infoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV())
                .alpha(options.getAlpha())
                .rotation(options.getRotation())
                .zIndex(options.getZIndex())
                .draggable(options.isDraggable())
                .flat(options.isFlat())
                .visible(options.isVisible());
        Marker marker = new Marker("m" + nextMarkerId++, state, host);
        markers.put(marker, state);
        view.mapChanged();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, host);
        shapes.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, host);
        shapes.add(polyline);
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        if (options.getImage() == null) {
            throw new IllegalArgumentException("Options doesn't specify an image");
        }
        GroundOverlay overlay = new GroundOverlay(options, host);
        shapes.add(overlay);
        return overlay;
    }

    public void clear() {
        if (infoWindowMarker != null) {
            host.hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        shapes.clear();
        view.mapChanged();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Empty in this stub; the Maps SDK turns its 3D buildings layer on or off.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, width(), height(), density());
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        setCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    // The camera jumps at once; the callback hears that the move finished.
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        setCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void setCamera(CameraUpdate update, int reason) {
        CameraPosition target = update.apply(camera, width(), height(), density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, target.zoom));
        camera = new CameraPosition(target.target, zoom);
        view.mapChanged();
        scheduleCameraEvents(reason);
    }

    // Camera listeners hear of a change on the main looper, once for changes made in a row: the move
    // start (reason 0: none, when only the view's size changed), then idle.
    void scheduleCameraEvents(int moveReason) {
        if (moveReason != 0) {
            pendingMoveReason = moveReason;
        }
        if (cameraEventsPending) {
            return;
        }
        cameraEventsPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraEventsPending = false;
                int reason = pendingMoveReason;
                pendingMoveReason = 0;
                if (reason != 0 && onCameraMoveStartedListener != null) {
                    onCameraMoveStartedListener.onCameraMoveStarted(reason);
                }
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    // Before the view has been laid out, the display's size stands in for it.
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // ---- my location

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        // No location permission is checked, unlike the Maps SDK, where enabling the layer without
        // one throws SecurityException. Without a LocationSource, nothing feeds myLocation,
        // whereas the SDK's layer then uses its own provider.
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    // ---- listeners

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /**
     * The listener is dropped and there is no my-location button, so it is never called, unlike in
     * the Maps SDK.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    /**
     * Dropped in this stub: shapes take no taps, so polygon clicks never reach a listener, unlike
     * in the Maps SDK.
     */
    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
    }

    /**
     * Dropped in this stub, so polyline clicks never reach a listener, unlike in the Maps SDK.
     */
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
    }

    // Nothing is left to load, so the callback comes on the main looper.
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    // ---- drawing and input, for MapView

    // Draws each visible marker's icon at its projected position, lowest z-index first.
    void draw(Canvas canvas) {
        // Only markers are painted. Polygons, polylines and ground overlays are kept in shapes but
        // never drawn, unlike in the Maps SDK.
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (Marker marker : drawOrder()) {
            MarkerOptions state = markers.get(marker);
            Bitmap icon = icon(state);
            Point point = projection.toScreenLocation(state.getPosition());
            paint.setAlpha(Math.round(state.getAlpha() * 255));
            canvas.save();
            canvas.rotate(state.getRotation(), point.x, point.y);
            canvas.drawBitmap(icon, point.x - state.getAnchorU() * icon.getWidth(),
                    point.y - state.getAnchorV() * icon.getHeight(), paint);
            canvas.restore();
        }
    }

    // A tap on a marker's icon goes to the marker click listener, and when that does not take it, the
    // marker's info window opens; a tap elsewhere closes the info window and is a map click.
    void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                // When the listener is absent or returns false, only the info window opens. The
                // Maps SDK's default also moves the camera to the marker.
                marker.showInfoWindow();
            }
            return;
        }
        if (infoWindowMarker != null) {
            host.hideInfoWindow(infoWindowMarker);
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onLongPress(float x, float y) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(
                    getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onInfoWindowClick() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    // Where the open info window's bottom centre goes: the info-window anchor on the marker's icon.
    PointF infoWindowAnchor() {
        if (infoWindowMarker == null) {
            return null;
        }
        MarkerOptions state = markers.get(infoWindowMarker);
        Bitmap icon = icon(state);
        Point point = getProjection().toScreenLocation(state.getPosition());
        float left = point.x - state.getAnchorU() * icon.getWidth();
        float top = point.y - state.getAnchorV() * icon.getHeight();
        return new PointF(left + state.getInfoWindowAnchorU() * icon.getWidth(),
                top + state.getInfoWindowAnchorV() * icon.getHeight());
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        List<Marker> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            MarkerOptions state = markers.get(order.get(i));
            Bitmap icon = icon(state);
            Point point = projection.toScreenLocation(state.getPosition());
            float left = point.x - state.getAnchorU() * icon.getWidth();
            float top = point.y - state.getAnchorV() * icon.getHeight();
            if (x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight()) {
                return order.get(i);
            }
        }
        return null;
    }

    // Visible markers with a position, lowest z-index first, in adding order among equals.
    private List<Marker> drawOrder() {
        List<Marker> order = new ArrayList<>();
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            if (entry.getValue().isVisible() && entry.getValue().getPosition() != null) {
                order.add(entry.getKey());
            }
        }
        order.sort((a, b) -> Float.compare(markers.get(a).getZIndex(), markers.get(b).getZIndex()));
        return order;
    }

    private Bitmap icon(MarkerOptions state) {
        if (state.getIcon() != null) {
            return state.getIcon().getBitmap();
        }
        if (defaultIcon == null) {
            defaultIcon = BitmapDescriptorFactory.defaultMarker(0f).getBitmap();
        }
        return defaultIcon;
    }

    // The info window: the adapter's whole window, or its contents in the default frame, or (with
    // neither) the marker's title and snippet in the default frame; none for a marker without a title.
    private View infoWindowView(Marker marker) {
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
        if (contents == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setTextColor(Color.BLACK);
            String snippet = marker.getSnippet();
            text.setText(snippet != null ? marker.getTitle() + "\n" + snippet : marker.getTitle());
            contents = text;
        }
        return contents != null ? view.defaultInfoWindowFrame(contents) : null;
    }

    private final class Host implements MapObjectHost {
        @Override
        public void changed() {
            view.mapChanged();
        }

        @Override
        public void remove(Object mapObject) {
            if (mapObject == infoWindowMarker) {
                hideInfoWindow(infoWindowMarker);
            }
            markers.remove(mapObject);
            shapes.remove(mapObject);
            view.mapChanged();
        }

        // Opening it again while it is open asks the adapter anew, so the window shows new content.
        @Override
        public void showInfoWindow(Marker marker) {
            MarkerOptions state = markers.get(marker);
            if (state == null || !state.isVisible()) {
                return;
            }
            View window = infoWindowView(marker);
            if (window == null) {
                return;
            }
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                hideInfoWindow(infoWindowMarker);
            }
            infoWindowMarker = marker;
            view.showInfoWindow(window);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != infoWindowMarker) {
                return;
            }
            infoWindowMarker = null;
            view.hideInfoWindow();
            if (onInfoWindowCloseListener != null) {
                onInfoWindowCloseListener.onInfoWindowClose(marker);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    }

    // ---- listener types

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface CancelableCallback {
        void onFinish();
    }
}
