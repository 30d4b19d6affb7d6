package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * A KML Document. Its getStyleSelector() holds the shared styles that placemarks refer to with
 * styleUrl "#id".
 */
public class Document extends Container {

    public Document(String name, String styleUrl, List<StyleSelector> styleSelector, List<Feature> featureList) {
        super(name, styleUrl, styleSelector, featureList);
    }
}
