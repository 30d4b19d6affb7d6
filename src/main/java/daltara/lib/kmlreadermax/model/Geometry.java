package daltara.lib.kmlreadermax.model;

/**
 * A placemark's geometry: a Polygon or a LineString.
 */
public abstract class Geometry {
}
