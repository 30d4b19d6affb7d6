// Stand-in for the Google Maps SDK's Polygon: a polygon kept on the map (not drawn); its settings live
// in the PolygonOptions it was added with.
package com.google.android.gms.maps.model;

public final class Polygon {
    private final PolygonOptions state;
    private final MapObjectHost host;

    // Stand-in constructor: GoogleMap.addPolygon makes polygons.
    public Polygon(PolygonOptions state, MapObjectHost host) {
        this.state = state;
        this.host = host;
    }

    public void setFillColor(int color) {
        state.fillColor(color);
    }

    public void setStrokeColor(int color) {
        state.strokeColor(color);
    }

    public void setZIndex(float zIndex) {
        state.zIndex(zIndex);
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
    }

    public void setClickable(boolean clickable) {
    }

    public void setTag(Object tag) {
    }

    public void remove() {
        host.remove(this);
    }
}
