// Stand-in for the Google Maps SDK's VisibleRegion: the part of the world that the map view shows,
// as the bounds that android-maps-utils reads.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VisibleRegion && latLngBounds.equals(((VisibleRegion) o).latLngBounds);
    }

    @Override
    public int hashCode() {
        return latLngBounds.hashCode();
    }
}
