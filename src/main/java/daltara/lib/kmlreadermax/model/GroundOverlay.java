package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * A KML GroundOverlay: an image and the box it covers.
 */
public class GroundOverlay extends Feature {
    private final String iconHref;
    private final LatLonBox latLonBox;

    public GroundOverlay(String name, String styleUrl, List<StyleSelector> styleSelector, String iconHref, LatLonBox latLonBox) {
        super(name, styleUrl, styleSelector);
        this.iconHref = iconHref;
        this.latLonBox = latLonBox;
    }

    /**
     * The Icon's href (the image's path or URL), or null.
     */
    public String getIconHref() {
        return iconHref;
    }

    /**
     * The LatLonBox, or null when the overlay has none.
     */
    public LatLonBox getLatLonBox() {
        return latLonBox;
    }
}
