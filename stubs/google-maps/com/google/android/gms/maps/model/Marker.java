// Stand-in for the Google Maps SDK's Marker: a marker on the map. Its state lives in the MarkerOptions
// it was added with (which the map view reads to draw it); its info window is shown and hidden by the
// GoogleMap that holds it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MarkerOptions state;
    private final MapObjectHost host;

    // Stand-in constructor: GoogleMap.addMarker makes markers.
    public Marker(String id, MarkerOptions state, MapObjectHost host) {
        this.id = id;
        this.state = state;
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return state.getPosition();
    }

    public void setPosition(LatLng position) {
        state.position(position);
        host.changed();
    }

    public String getTitle() {
        return state.getTitle();
    }

    public void setTitle(String title) {
        state.title(title);
    }

    public String getSnippet() {
        return state.getSnippet();
    }

    public void setSnippet(String snippet) {
        state.snippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        state.icon(icon);
        host.changed();
    }

    public boolean isVisible() {
        return state.isVisible();
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
        if (!visible) {
            host.hideInfoWindow(this);
        }
        host.changed();
    }

    public void setZIndex(float zIndex) {
        state.zIndex(zIndex);
        host.changed();
    }

    public void remove() {
        host.remove(this);
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", title=" + state.getTitle() + ", position=" + state.getPosition() + "}";
    }
}
