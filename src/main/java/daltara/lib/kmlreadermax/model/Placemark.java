package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * A KML Placemark with its Polygon and LineString geometries.
 */
public class Placemark extends Feature {
    private final List<Geometry> geometryList;

    public Placemark(String name, String styleUrl, List<StyleSelector> styleSelector, List<Geometry> geometryList) {
        super(name, styleUrl, styleSelector);
        this.geometryList = geometryList;
    }

    /**
     * The placemark's polygons and line strings in file order. A MultiGeometry (nested ones too) is
     * flattened into its parts; geometry types that are not read (Point, Model, ...) are left out.
     */
    public List<Geometry> getGeometryList() {
        return geometryList;
    }
}
