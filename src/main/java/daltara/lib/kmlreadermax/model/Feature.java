package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * What every KML feature (Document, Folder, Placemark, GroundOverlay) has: a name, a styleUrl and
 * the styles written inside it.
 */
public abstract class Feature {
    private final String name;
    private final String styleUrl;
    private final List<StyleSelector> styleSelector;

    protected Feature(String name, String styleUrl, List<StyleSelector> styleSelector) {
        this.name = name;
        this.styleUrl = styleUrl;
        this.styleSelector = styleSelector;
    }

    /**
     * The name element's text, or null when there is none.
     */
    public String getName() {
        return name;
    }

    /**
     * The styleUrl element's text (for a style in the same file "#id"), or null.
     */
    public String getStyleUrl() {
        return styleUrl;
    }

    /**
     * The Style elements written directly in this feature; empty when none.
     */
    public List<StyleSelector> getStyleSelector() {
        return styleSelector;
    }
}
