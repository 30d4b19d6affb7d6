package daltara.lib.kmlreadermax.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A KML Polygon: the outer ring and the rings of its holes (altitudes dropped).
 */
public class Polygon extends Geometry {
    private final List<LatLng> outerBoundary;
    private final List<List<LatLng>> innerBoundaries;

    public Polygon(List<LatLng> outerBoundary, List<List<LatLng>> innerBoundaries) {
        this.outerBoundary = outerBoundary;
        this.innerBoundaries = innerBoundaries;
    }

    /**
     * The outerBoundaryIs ring; empty when the polygon has none.
     */
    public List<LatLng> getOuterBoundary() {
        return outerBoundary;
    }

    /**
     * One ring per innerBoundaryIs LinearRing; empty when the polygon has no holes.
     */
    public List<List<LatLng>> getInnerBoundaries() {
        return innerBoundaries;
    }
}
