/*
 * Parses KML with an Android pull parser by recursive descent: each read method starts with the
 * parser on its element's start tag and returns with it on the matching end tag. Child loops call
 * nextTag until it yields an end tag, so every branch must consume its whole element through its
 * own read method, nextText or skip. Document, Folder, Placemark and GroundOverlay share name,
 * styleUrl and Style handling through FeatureFields. Colours depend on the static
 * KmlReaderMax.isColorInverted flag, and any unreadable value stops the whole parse with an
 * XmlPullParserException.
 */
package daltara.lib.kmlreadermax;

import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;

import daltara.lib.kmlreadermax.model.Document;
import daltara.lib.kmlreadermax.model.Feature;
import daltara.lib.kmlreadermax.model.Folder;
import daltara.lib.kmlreadermax.model.Geometry;
import daltara.lib.kmlreadermax.model.GroundOverlay;
import daltara.lib.kmlreadermax.model.Kml;
import daltara.lib.kmlreadermax.model.LatLonBox;
import daltara.lib.kmlreadermax.model.LineString;
import daltara.lib.kmlreadermax.model.LineStyle;
import daltara.lib.kmlreadermax.model.Placemark;
import daltara.lib.kmlreadermax.model.PolyStyle;
import daltara.lib.kmlreadermax.model.Polygon;
import daltara.lib.kmlreadermax.model.Style;
import daltara.lib.kmlreadermax.model.StyleSelector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a KML file into the model: Document and Folder (nested), Placemark with Polygon,
 * LineString and MultiGeometry, GroundOverlay with Icon and LatLonBox, and Style (LineStyle,
 * PolyStyle). Elements it does not know are skipped. Element names are matched without their namespace, so KML 2.1
 * and 2.2 files both read.
 */
public class Serializer {

    /**
     * Colour kept by LineStyle and PolyStyle when the element has no color child.
     */
    private static final int WHITE = 0xffffffff;

    /**
     * Holds no state, so one instance can read several streams in turn.
     */
    public Serializer() {
    }

    /**
     * Parses the whole stream; the stream is left open. Colours are converted with the current
     * value of KmlReaderMax.isColorInverted.
     *
     * @throws XmlPullParserException when the XML is malformed, the root is not kml, or a
     *                                coordinate, colour or number cannot be read
     */
    public Kml read(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces processed, getName returns the local name, so a prefixed or namespaced
        // Placemark still matches the plain "Placemark" cases below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // A null encoding lets the parser take the charset from the XML declaration or byte order
        // mark.
        parser.setInput(inputStream, null);
        // Moves past the prolog to the root start tag; nextTag throws if it meets non-whitespace
        // text first.
        parser.nextTag();
        if (!"kml".equals(parser.getName())) {
            throw new XmlPullParserException("root element is " + parser.getName() + ", not kml", parser, null);
        }
        // Every top-level child is parsed, so a bad value in a later one still throws, but only
        // the first non-null feature is kept. For example, an unknown element followed by a
        // Document gives null and then the Document.
        Feature feature = null;
        // Ends when nextTag reaches the kml end tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            Feature child = readFeature(parser);
            if (feature == null) {
                feature = child;
            }
        }
        return new Kml(feature);
    }

    /** The name, styleUrl and styles that every feature element may hold. */
    private static class FeatureFields {
        /**
         * The last name or styleUrl child wins; styles keep every Style in file order.
         */
        String name;
        String styleUrl;
        List<StyleSelector> styles = new ArrayList<>();
    }

    /** Reads a feature element; any other element is skipped and null returned. */
    private Feature readFeature(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Callers must drop the null from the default branch, which has already skipped the whole
        // element.
        switch (parser.getName()) {
            case "Document":
            case "Folder":
                return readContainer(parser);
            case "Placemark":
                return readPlacemark(parser);
            case "GroundOverlay":
                return readGroundOverlay(parser);
            default:
                skip(parser);
                return null;
        }
    }

    /** Reads the child if it is one of the common feature elements; returns false otherwise. */
    private boolean readFeatureField(XmlPullParser parser, FeatureFields fields) throws XmlPullParserException, IOException {
        // On true the child has been fully consumed; on false nothing was read, and the caller
        // must still read or skip the element.
        switch (parser.getName()) {
            case "name":
                // nextText leaves the parser on the name end tag, which keeps the loop invariant.
                fields.name = parser.nextText().trim();
                return true;
            case "styleUrl":
                fields.styleUrl = parser.nextText().trim();
                return true;
            case "Style":
                fields.styles.add(readStyle(parser));
                return true;
            default:
                return false;
        }
    }

    private Feature readContainer(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be read before the loop moves the parser; the same loop serves both element types.
        boolean isDocument = "Document".equals(parser.getName());
        FeatureFields fields = new FeatureFields();
        List<Feature> features = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // A Style inside a Document or Folder goes into fields.styles, not into features.
            if (!readFeatureField(parser, fields)) {
                Feature child = readFeature(parser);
                // Unknown children such as StyleMap were skipped and come back as null.
                if (child != null) {
                    features.add(child);
                }
            }
        }
        if (isDocument) {
            return new Document(fields.name, fields.styleUrl, fields.styles, features);
        }
        return new Folder(fields.name, fields.styleUrl, fields.styles, features);
    }

    private Placemark readPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
        FeatureFields fields = new FeatureFields();
        List<Geometry> geometries = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Whatever is not a common field goes to readGeometry, which skips anything it does
            // not know, nested features included.
            if (!readFeatureField(parser, fields)) {
                readGeometry(parser, geometries);
            }
        }
        return new Placemark(fields.name, fields.styleUrl, fields.styles, geometries);
    }

    /** Adds a Polygon or LineString to the list, or the parts of a MultiGeometry; skips the rest. */
    private void readGeometry(XmlPullParser parser, List<Geometry> geometries) throws XmlPullParserException, IOException {
        switch (parser.getName()) {
            case "Polygon":
                geometries.add(readPolygon(parser));
                break;
            case "LineString":
                geometries.add(new LineString(readCoordinatesChild(parser)));
                break;
            case "MultiGeometry":
                // The loop stops on the MultiGeometry end tag, so no skip is needed. Nested
                // MultiGeometry elements recurse, and all parts land flat in the same list.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    readGeometry(parser, geometries);
                }
                break;
            default:
                skip(parser);
        }
    }

    private Polygon readPolygon(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Starts empty so a Polygon without outerBoundaryIs still has a non-null outer ring.
        List<LatLng> outer = new ArrayList<>();
        List<List<LatLng>> inner = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "outerBoundaryIs":
                    List<List<LatLng>> rings = readRings(parser);
                    // Only the first ring of an outerBoundaryIs is used; a later outerBoundaryIs
                    // replaces it, but an empty one keeps the earlier ring.
                    if (!rings.isEmpty()) {
                        outer = rings.get(0);
                    }
                    break;
                case "innerBoundaryIs":
                    // Each LinearRing becomes its own hole, so one innerBoundaryIs with two rings
                    // adds two holes.
                    inner.addAll(readRings(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        return new Polygon(outer, inner);
    }

    /** Reads the LinearRings inside an outerBoundaryIs or innerBoundaryIs element. */
    private List<List<LatLng>> readRings(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<List<LatLng>> rings = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("LinearRing".equals(parser.getName())) {
                rings.add(readCoordinatesChild(parser));
            } else {
                skip(parser);
            }
        }
        return rings;
    }

    /** Reads the coordinates child of a LineString or LinearRing; empty when there is none. */
    private List<LatLng> readCoordinatesChild(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<LatLng> points = new ArrayList<>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("coordinates".equals(parser.getName())) {
                // If there are several coordinates children, the last one wins.
                points = readCoordinates(parser);
            } else {
                skip(parser);
            }
        }
        return points;
    }

    /** Reads whitespace-separated "lon,lat[,alt]" tuples. */
    private List<LatLng> readCoordinates(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<LatLng> points = new ArrayList<>();
        // Trimming first avoids an empty leading token. Blank text still splits into one empty
        // string, which the check below skips, giving an empty list.
        for (String tuple : parser.nextText().trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            // "10.5,45.2,100" gives longitude 10.5 and latitude 45.2, and the altitude is ignored.
            // "10," splits to one part, because split drops trailing empty strings, and is
            // rejected.
            String[] parts = tuple.split(",");
            if (parts.length < 2) {
                throw new XmlPullParserException("coordinate \"" + tuple + "\" has no latitude", parser, null);
            }
            double longitude = parseDouble(parser, parts[0]);
            double latitude = parseDouble(parser, parts[1]);
            // LatLng takes latitude first, the reverse of the KML tuple order.
            points.add(new LatLng(latitude, longitude));
        }
        return points;
    }

    private GroundOverlay readGroundOverlay(XmlPullParser parser) throws XmlPullParserException, IOException {
        FeatureFields fields = new FeatureFields();
        // Both stay null when their child is absent; a repeated Icon or LatLonBox replaces the
        // earlier one.
        String href = null;
        LatLonBox latLonBox = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Common fields are tried first, so a name or Style here never reaches the switch.
            if (readFeatureField(parser, fields)) {
                continue;
            }
            switch (parser.getName()) {
                case "Icon":
                    href = readIconHref(parser);
                    break;
                case "LatLonBox":
                    latLonBox = readLatLonBox(parser);
                    break;
                default:
                    skip(parser);
            }
        }
        return new GroundOverlay(fields.name, fields.styleUrl, fields.styles, href, latLonBox);
    }

    private String readIconHref(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stays null when the Icon has no href child.
        String href = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if ("href".equals(parser.getName())) {
                href = parser.nextText().trim();
            } else {
                skip(parser);
            }
        }
        return href;
    }

    private LatLonBox readLatLonBox(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Bounds are kept as text and never parsed, so bad numbers here do not throw; missing
        // edges stay null.
        String north = null;
        String south = null;
        String east = null;
        String west = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "north":
                    north = parser.nextText().trim();
                    break;
                case "south":
                    south = parser.nextText().trim();
                    break;
                case "east":
                    east = parser.nextText().trim();
                    break;
                case "west":
                    west = parser.nextText().trim();
                    break;
                default:
                    skip(parser);
            }
        }
        return new LatLonBox(north, south, east, west);
    }

    private Style readStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Attributes belong to the current start tag, so the id must be read before nextTag moves
        // on.
        String id = parser.getAttributeValue(null, "id");
        LineStyle lineStyle = null;
        PolyStyle polyStyle = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "LineStyle":
                    lineStyle = readLineStyle(parser);
                    break;
                case "PolyStyle":
                    polyStyle = readPolyStyle(parser);
                    break;
                default:
                    skip(parser);
            }
        }
        return new Style(id, lineStyle, polyStyle);
    }

    private LineStyle readLineStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        int color = WHITE;
        float width = 1f;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "color":
                    color = readColor(parser);
                    break;
                case "width":
                    // Parsed as a double and narrowed, so "2.5" becomes 2.5f; non-numeric text
                    // throws.
                    width = (float) parseDouble(parser, parser.nextText());
                    break;
                default:
                    skip(parser);
            }
        }
        return new LineStyle(color, width);
    }

    private PolyStyle readPolyStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        int color = WHITE;
        // Both default to true when their child is missing.
        boolean fill = true;
        boolean outline = true;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            switch (parser.getName()) {
                case "color":
                    color = readColor(parser);
                    break;
                case "fill":
                    fill = readBoolean(parser);
                    break;
                case "outline":
                    outline = readBoolean(parser);
                    break;
                default:
                    skip(parser);
            }
        }
        return new PolyStyle(color, fill, outline);
    }

    /**
     * Reads a KML colour, aabbggrr in hex, into an Android ARGB int. When
     * KmlReaderMax.isColorInverted is set the text is taken as aarrggbb and used as it is.
     */
    private int readColor(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = parser.nextText().trim();
        // A leading "#" is accepted and dropped before the length check.
        if (text.startsWith("#")) {
            text = text.substring(1);
        }
        int value;
        try {
            // Long.parseLong accepts eight hex digits above Integer.MAX_VALUE, such as an alpha of
            // ff; the int cast keeps the low 32 bits.
            if (text.length() != 8) {
                throw new NumberFormatException("not 8 hex digits");
            }
            value = (int) Long.parseLong(text, 16);
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad colour \"" + text + "\"", parser, e);
        }
        // The static flag is read on every colour, so changing it during a parse mixes both
        // orders.
        if (KmlReaderMax.isColorInverted) {
            return value;
        }
        // Swaps the low and third bytes, keeping alpha and green. "ff0000ff" gives 0xff000000 |
        // 0x00ff0000 | 0x00 = 0xffff0000, opaque red as ARGB.
        return (value & 0xff00ff00) | ((value & 0xff) << 16) | ((value >>> 16) & 0xff);
    }

    /** KML booleans are "1"/"0"; "true"/"false" are accepted too. */
    private boolean readBoolean(XmlPullParser parser) throws XmlPullParserException, IOException {
        String text = parser.nextText().trim();
        // After trimming, any other text, empty included, is false; "TRUE" counts as true.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    private double parseDouble(XmlPullParser parser, String text) throws XmlPullParserException {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            // The cause keeps the NumberFormatException, and the parser gives the position of the
            // bad text.
            throw new XmlPullParserException("bad number \"" + text.trim() + "\"", parser, e);
        }
    }

    /** Skips the current element and everything inside it. */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Called on a start tag; depth counts open elements and reaches zero on the matching end
        // tag, so the caller's nextTag loop continues with the next sibling.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    // Throws instead of reading past the end of a document whose element never
                    // closes.
                    throw new XmlPullParserException("unexpected end of document", parser, null);
                default:
                    break;
            }
        }
    }
}
