// Stand-in for the Google Maps SDK's OnMapReadyCallback: what MapView.getMapAsync calls back with the
// map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
