// Stand-in for the Google Maps SDK's GroundOverlay: an image overlay kept on the map (not drawn); its
// settings live in the GroundOverlayOptions it was added with.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final GroundOverlayOptions state;
    private final MapObjectHost host;

    // Stand-in constructor: GoogleMap.addGroundOverlay makes ground overlays.
    public GroundOverlay(GroundOverlayOptions state, MapObjectHost host) {
        this.state = state;
        this.host = host;
    }

    public boolean isVisible() {
        return state.isVisible();
    }

    public void setVisible(boolean visible) {
        state.visible(visible);
    }

    public void remove() {
        host.remove(this);
    }
}
