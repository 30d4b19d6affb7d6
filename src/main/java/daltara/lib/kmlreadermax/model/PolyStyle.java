package daltara.lib.kmlreadermax.model;

/**
 * A KML PolyStyle: the fill colour (an Android ARGB int) and whether the polygon is filled and
 * outlined. Missing children keep the KML defaults, opaque white, filled and outlined.
 */
public class PolyStyle {
    private final int color;
    private final boolean fill;
    private final boolean outline;

    public PolyStyle(int color, boolean fill, boolean outline) {
        this.color = color;
        this.fill = fill;
        this.outline = outline;
    }

    public int getColor() {
        return color;
    }

    public boolean isFill() {
        return fill;
    }

    public boolean isOutline() {
        return outline;
    }
}
