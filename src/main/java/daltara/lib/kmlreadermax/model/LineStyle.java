package daltara.lib.kmlreadermax.model;

/**
 * A KML LineStyle: the colour (an Android ARGB int) and width of lines and of polygon outlines.
 * Missing children keep the KML defaults, opaque white and 1.
 */
public class LineStyle {
    private final int color;
    private final float width;

    public LineStyle(int color, float width) {
        this.color = color;
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
