// Stand-in for ArcGIS Runtime's SimpleRenderer: keeps the one symbol a layer's graphics are drawn with; no rendering.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public class SimpleRenderer {
    private final Symbol symbol;

    public SimpleRenderer(Symbol symbol) {
        this.symbol = symbol;
    }
}
