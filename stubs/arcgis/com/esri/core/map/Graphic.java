// Stand-in for ArcGIS Runtime's Graphic: a Feature that keeps the geometry, symbol and attributes it is given.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.Map;

public class Graphic implements Feature {
    private final Geometry geometry;
    private final Symbol symbol;
    private final Map<String, Object> attributes;

    public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.attributes = attributes;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    @Override
    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
