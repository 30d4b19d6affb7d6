// Stand-in for the Google Maps SDK's MapView: a plain view that hands out its GoogleMap through
// getMapAsync, draws each visible marker's icon at its projected position on a plain background (no map
// tiles), shows the open info window as a child view, and turns taps and long presses into the map's
// click events, so the app's map screens run under Robolectric and tests can click.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xE8, 0xE6, 0xE1);
    private static final String STATE_LATITUDE = "MapView.latitude";
    private static final String STATE_LONGITUDE = "MapView.longitude";
    private static final String STATE_ZOOM = "MapView.zoom";

    private final GoogleMap map;
    private final GestureDetector gestureDetector;
    private InfoWindowFrame infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new GoogleMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                map.onTap(event.getX(), event.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                map.onLongPress(event.getX(), event.getY());
            }
        });
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // ---- lifecycle: the camera is kept across a saved state; there is no renderer to start or stop

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(STATE_LATITUDE),
                    savedInstanceState.getDouble(STATE_LONGITUDE));
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(target, savedInstanceState.getFloat(STATE_ZOOM))));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LATITUDE, camera.target.latitude);
        outState.putDouble(STATE_LONGITUDE, camera.target.longitude);
        outState.putFloat(STATE_ZOOM, camera.zoom);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    // ---- drawing, layout and input

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        map.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        map.scheduleCameraEvents(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    // Markers or the camera changed: redraw, and keep the info window over its marker.
    void mapChanged() {
        postInvalidate();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            placeInfoWindow();
        }
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        ViewGroup.LayoutParams params = window.getLayoutParams();
        int width = params != null && params.width > 0 ? params.width : LayoutParams.WRAP_CONTENT;
        int height = params != null && params.height > 0 ? params.height : LayoutParams.WRAP_CONTENT;
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = new InfoWindowFrame(getContext());
        infoWindow.addView(window, new LayoutParams(width, height));
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                map.onInfoWindowClick();
            }
        });
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }

    // The default info window frame around contents: a white box with a little padding.
    View defaultInfoWindowFrame(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        frame.addView(contents, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private void placeInfoWindow() {
        PointF anchor = map.infoWindowAnchor();
        if (infoWindow == null || anchor == null) {
            return;
        }
        infoWindow.setX(anchor.x - infoWindow.getWidth() / 2f);
        infoWindow.setY(anchor.y - infoWindow.getHeight());
    }

    // The info window takes a tap as a whole, as the SDK's rendered window does; the views inside it
    // get no touches of their own.
    private static final class InfoWindowFrame extends FrameLayout {
        InfoWindowFrame(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
