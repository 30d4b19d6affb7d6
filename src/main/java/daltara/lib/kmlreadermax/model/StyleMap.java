package daltara.lib.kmlreadermax.model;

/**
 * A KML StyleMap. Only its "normal" pair matters for drawing, so only that styleUrl is kept.
 */
public class StyleMap extends StyleSelector {
    private final String normalStyleUrl;

    public StyleMap(String id, String normalStyleUrl) {
        super(id);
        this.normalStyleUrl = normalStyleUrl;
    }

    /**
     * The styleUrl of the pair whose key is "normal", or null.
     */
    public String getNormalStyleUrl() {
        return normalStyleUrl;
    }
}
