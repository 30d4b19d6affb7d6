package daltara.lib.kmlreadermax.model;

import java.util.List;

/**
 * A feature that holds other features (Document or Folder).
 */
public abstract class Container extends Feature {
    private final List<Feature> featureList;

    protected Container(String name, String styleUrl, List<StyleSelector> styleSelector, List<Feature> featureList) {
        super(name, styleUrl, styleSelector);
        this.featureList = featureList;
    }

    /**
     * The child features in file order (Folders, Documents, Placemarks, GroundOverlays).
     */
    public List<Feature> getFeatureList() {
        return featureList;
    }
}
