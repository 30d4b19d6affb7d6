// Stand-in for ArcGIS Runtime's SimpleFillSymbol: keeps the fill colour of a polygon symbol; no rendering.
package com.esri.core.symbol;

public class SimpleFillSymbol implements Symbol {
    private final int color;

    public SimpleFillSymbol(int color) {
        this.color = color;
    }
}
