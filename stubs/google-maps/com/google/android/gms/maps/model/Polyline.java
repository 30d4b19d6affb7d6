// Stand-in for the Google Maps SDK's Polyline: a polyline kept on the map (not drawn); its settings
// live in the PolylineOptions it was added with.
package com.google.android.gms.maps.model;

public final class Polyline {
    private final PolylineOptions state;
    private final MapObjectHost host;

    // Stand-in constructor: GoogleMap.addPolyline makes polylines.
    public Polyline(PolylineOptions state, MapObjectHost host) {
        this.state = state;
        this.host = host;
    }

    public void setColor(int color) {
        state.color(color);
    }

    public void setWidth(float width) {
        state.width(width);
    }

    public void setZIndex(float zIndex) {
        state.zIndex(zIndex);
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
    }

    public void setClickable(boolean clickable) {
        state.clickable(clickable);
    }

    public void setTag(Object tag) {
    }

    public void remove() {
        host.remove(this);
    }
}
