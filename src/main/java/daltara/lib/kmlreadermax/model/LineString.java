package daltara.lib.kmlreadermax.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A KML LineString: its points in file order (altitudes dropped).
 */
public class LineString extends Geometry {
    private final List<LatLng> coordinates;

    public LineString(List<LatLng> coordinates) {
        this.coordinates = coordinates;
    }

    public List<LatLng> getCoordinates() {
        return coordinates;
    }
}
