package daltara.lib.kmlreadermax.model;

/**
 * The root of a KML file: its one top-level feature.
 */
public class Kml {
    private final Feature feature;

    public Kml(Feature feature) {
        this.feature = feature;
    }

    /**
     * The first feature under the kml element, or null when the file has none.
     */
    public Feature getFeature() {
        return feature;
    }
}
