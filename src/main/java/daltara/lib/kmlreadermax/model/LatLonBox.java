package daltara.lib.kmlreadermax.model;

/**
 * A KML LatLonBox: the bounds of a ground overlay in degrees, as the file's (trimmed) text.
 */
public class LatLonBox {
    private final String north;
    private final String south;
    private final String east;
    private final String west;

    public LatLonBox(String north, String south, String east, String west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public String getNorth() {
        return north;
    }

    public String getSouth() {
        return south;
    }

    public String getEast() {
        return east;
    }

    public String getWest() {
        return west;
    }
}
