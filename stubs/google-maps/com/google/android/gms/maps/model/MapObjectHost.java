// Stand-in helper (not in the Google Maps SDK's API): what a Marker, Polygon, Polyline or GroundOverlay
// asks of the GoogleMap that holds it.
package com.google.android.gms.maps.model;

public interface MapObjectHost {
    void changed();

    void remove(Object mapObject);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
