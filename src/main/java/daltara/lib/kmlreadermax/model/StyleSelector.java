package daltara.lib.kmlreadermax.model;

/**
 * A Style, found by its id through a styleUrl "#id".
 */
public abstract class StyleSelector {
    private final String id;

    protected StyleSelector(String id) {
        this.id = id;
    }

    /**
     * The id attribute, or null.
     */
    public String getId() {
        return id;
    }
}
