package daltara.lib.kmlreadermax.model;

/**
 * A KML Style with the parts that shapes use: LineStyle and PolyStyle (each null when absent).
 */
public class Style extends StyleSelector {
    private final LineStyle lineStyle;
    private final PolyStyle polyStyle;

    public Style(String id, LineStyle lineStyle, PolyStyle polyStyle) {
        super(id);
        this.lineStyle = lineStyle;
        this.polyStyle = polyStyle;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public PolyStyle getPolyStyle() {
        return polyStyle;
    }
}
