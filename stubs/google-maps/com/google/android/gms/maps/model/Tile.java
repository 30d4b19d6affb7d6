// Stand-in for the Google Maps SDK's Tile: an encoded image tile of a tile overlay (android-maps-utils'
// heatmap tile provider makes them); no tiles are drawn, so nothing is kept.
package com.google.android.gms.maps.model;

public final class Tile {

    public Tile(int width, int height, byte[] data) {
    }
}
