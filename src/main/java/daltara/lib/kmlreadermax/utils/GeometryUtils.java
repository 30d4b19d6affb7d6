package daltara.lib.kmlreadermax.utils;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.LineStyle;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.PolyStyle;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.model.StyleSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a placemark's geometries into Google Maps shape options, styled from the placemark's
 * Style. A LineStyle gives the line colour and width (for polygons the outline), a PolyStyle the
 * fill colour; where the style has neither, the options keep the map's defaults.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    /**
     * One PolygonOptions per Polygon of the placemark, styled only by a Style written inside the
     * placemark.
     */
    public static List<PolygonOptions> getPolygonOptionsList(Placemark placemark) {
        Style style = resolveStyle(placemark, Collections.<StyleSelector>emptyList());
        List<PolygonOptions> list = new ArrayList<>();
        for (Geometry geometry : placemark.getGeometryList()) {
            if (geometry instanceof Polygon) {
                list.add(toPolygonOptions((Polygon) geometry, style));
            }
        }
        return list;
    }

    /**
     * One PolylineOptions per LineString of the placemark, styled only by a Style written inside
     * the placemark.
     */
    public static List<PolylineOptions> getPolylineOptionsList(Placemark placemark) {
        Style style = resolveStyle(placemark, Collections.<StyleSelector>emptyList());
        List<PolylineOptions> list = new ArrayList<>();
        for (Geometry geometry : placemark.getGeometryList()) {
            if (geometry instanceof LineString) {
                list.add(toPolylineOptions((LineString) geometry, style));
            }
        }
        return list;
    }

    /**
     * PolygonOptions and PolylineOptions for all the placemark's geometries, in file order. The
     * placemark's styleUrl "#id" is looked up in sharedStyles (usually the Document's
     * getStyleSelector()); a Style inside the placemark overrides the parts it has.
     */
    public static List<Object> getPolyOptionsList(Placemark placemark, List<StyleSelector> sharedStyles) {
        Style style = resolveStyle(placemark, sharedStyles);
        List<Object> list = new ArrayList<>();
        for (Geometry geometry : placemark.getGeometryList()) {
            if (geometry instanceof Polygon) {
                list.add(toPolygonOptions((Polygon) geometry, style));
            } else if (geometry instanceof LineString) {
                list.add(toPolylineOptions((LineString) geometry, style));
            }
        }
        return list;
    }

    private static PolygonOptions toPolygonOptions(Polygon polygon, Style style) {
        PolygonOptions options = new PolygonOptions().addAll(polygon.getOuterBoundary());
        for (List<LatLng> hole : polygon.getInnerBoundaries()) {
            options.addHole(hole);
        }
        LineStyle lineStyle = style.getLineStyle();
        if (lineStyle != null) {
            options.strokeColor(lineStyle.getColor()).strokeWidth(lineStyle.getWidth());
        }
        PolyStyle polyStyle = style.getPolyStyle();
        if (polyStyle != null) {
            options.fillColor(polyStyle.isFill() ? polyStyle.getColor() : Color.TRANSPARENT);
            if (!polyStyle.isOutline()) {
                options.strokeWidth(0f);
            }
        }
        return options;
    }

    private static PolylineOptions toPolylineOptions(LineString lineString, Style style) {
        PolylineOptions options = new PolylineOptions().addAll(lineString.getCoordinates());
        LineStyle lineStyle = style.getLineStyle();
        if (lineStyle != null) {
            options.color(lineStyle.getColor()).width(lineStyle.getWidth());
        }
        return options;
    }

    /**
     * The placemark's effective style: the shared style its styleUrl names, with the LineStyle and
     * PolyStyle of its own Style taking precedence. Never null; both parts are null when nothing
     * applies.
     */
    private static Style resolveStyle(Placemark placemark, List<StyleSelector> sharedStyles) {
        Style shared = findStyle(placemark.getStyleUrl(), sharedStyles);
        Style inline = null;
        for (StyleSelector selector : placemark.getStyleSelector()) {
            if (selector instanceof Style) {
                inline = (Style) selector;
            }
        }
        LineStyle lineStyle = null;
        PolyStyle polyStyle = null;
        if (shared != null) {
            lineStyle = shared.getLineStyle();
            polyStyle = shared.getPolyStyle();
        }
        if (inline != null && inline.getLineStyle() != null) {
            lineStyle = inline.getLineStyle();
        }
        if (inline != null && inline.getPolyStyle() != null) {
            polyStyle = inline.getPolyStyle();
        }
        return new Style(null, lineStyle, polyStyle);
    }

    /**
     * Finds the Style that a "#id" styleUrl names. Only styles in the same file are found.
     */
    private static Style findStyle(String styleUrl, List<StyleSelector> styles) {
        if (styleUrl == null || !styleUrl.startsWith("#")) {
            return null;
        }
        String id = styleUrl.substring(1);
        for (StyleSelector selector : styles) {
            if (!id.equals(selector.getId())) {
                continue;
            }
            if (selector instanceof Style) {
                return (Style) selector;
            }
        }
        return null;
    }
}
