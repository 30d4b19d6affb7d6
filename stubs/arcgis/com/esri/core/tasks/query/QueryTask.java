// Stand-in for ArcGIS Runtime's QueryTask: instead of asking the map service at the given URL, it answers
// from the local features.json beside this class (WGS84 lon/lat polygons) and runs synchronously.
// The where clause is one comparison, FIELD op literal, op one of = <> < <= > >= and the literal a number
// or a 'quoted string'; out fields, the geometry flag and WGS84 or Web Mercator (102100) output are honoured.
package com.esri.core.tasks.query;

import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryTask {
    private static final int WKID_WEB_MERCATOR = 102100;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final Pattern WHERE =
            Pattern.compile("\\s*(\\w+)\\s*(<>|>=|<=|=|>|<)\\s*('[^']*'|-?[0-9]+(?:\\.[0-9]+)?)\\s*");

    public QueryTask(String url) {
    }

    public FeatureResult execute(QueryParameters parameters) throws Exception {
        Matcher where = null;
        if (parameters.where != null) {
            where = WHERE.matcher(parameters.where);
            if (!where.matches()) {
                throw new IllegalArgumentException("Unsupported where clause: " + parameters.where);
            }
        }
        int outWkid = parameters.outSpatialReference == null
                ? SpatialReference.WKID_WGS84 : parameters.outSpatialReference.getID();
        if (outWkid != SpatialReference.WKID_WGS84 && outWkid != WKID_WEB_MERCATOR) {
            throw new IllegalArgumentException("Unsupported output spatial reference: " + outWkid);
        }

        JSONArray features;
        try (InputStream in = QueryTask.class.getResourceAsStream("features.json")) {
            features = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("features");
        }
        List<Graphic> found = new ArrayList<>();
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            JSONObject attributes = feature.getJSONObject("attributes");
            if (where != null && !matches(attributes, where.group(1), where.group(2), where.group(3))) {
                continue;
            }
            Polygon geometry = parameters.returnGeometry
                    ? polygon(feature.getJSONArray("rings"), outWkid == WKID_WEB_MERCATOR) : null;
            found.add(new Graphic(geometry, null, outAttributes(attributes, parameters.outFields)));
        }
        return new FeatureResult(found);
    }

    private static boolean matches(JSONObject attributes, String field, String op, String literal)
            throws JSONException {
        if (!attributes.has(field)) {
            throw new IllegalArgumentException("No field " + field);
        }
        Object value = attributes.get(field);
        int cmp = literal.startsWith("'")
                ? value.toString().compareTo(literal.substring(1, literal.length() - 1))
                : Double.compare(((Number) value).doubleValue(), Double.parseDouble(literal));
        return switch (op) {
            case "=" -> cmp == 0;
            case "<>" -> cmp != 0;
            case "<" -> cmp < 0;
            case "<=" -> cmp <= 0;
            case ">" -> cmp > 0;
            default -> cmp >= 0;
        };
    }

    private static Map<String, Object> outAttributes(JSONObject attributes, String[] outFields)
            throws JSONException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (outFields == null) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, attributes.get(key));
            }
        } else {
            for (String field : outFields) {
                if (!attributes.has(field)) {
                    throw new IllegalArgumentException("No field " + field);
                }
                out.put(field, attributes.get(field));
            }
        }
        return out;
    }

    private static Polygon polygon(JSONArray rings, boolean toWebMercator) throws JSONException {
        double[][][] out = new double[rings.length()][][];
        for (int r = 0; r < rings.length(); r++) {
            JSONArray ring = rings.getJSONArray(r);
            out[r] = new double[ring.length()][];
            for (int p = 0; p < ring.length(); p++) {
                double lon = ring.getJSONArray(p).getDouble(0);
                double lat = ring.getJSONArray(p).getDouble(1);
                out[r][p] = toWebMercator
                        ? new double[] {EARTH_RADIUS * Math.toRadians(lon),
                                EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2))}
                        : new double[] {lon, lat};
            }
        }
        return new Polygon(out);
    }
}
