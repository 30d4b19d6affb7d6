package daltara.max.appollution.models;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A station on the clustered map: its icon, and its value, which also orders the markers (z-index).
 * The snippet is the station id, by which the map finds the station of a marker.
 */
public class StationMarker implements ClusterItem {
    private final String name;
    private final String id;
    private final Bitmap icon;
    private final float zIndex;
    private final LatLng position;

    public StationMarker(String name, String id, Bitmap icon, float zIndex, LatLng position) {
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.zIndex = zIndex;
        this.position = position;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "StationMarker{" + id + " " + name + " " + zIndex + " " + position + "}";
    }
}
