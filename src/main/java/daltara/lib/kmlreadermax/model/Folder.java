/*
 * Built by Serializer.readContainer for each Folder element, keeping its styles and children in
 * file order.
 */
package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * A KML Folder.
 */
public class Folder extends Container {

    public Folder(String name, String styleUrl, List<StyleSelector> styleSelector, List<Feature> featureList) {
        super(name, styleUrl, styleSelector, featureList);
    }
}
