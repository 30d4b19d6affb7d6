package daltara.lib.kmlreadermax;

/**
 * Settings of the KML reader.
 */
public final class KmlReaderMax {

    /**
     * When true, the Serializer reads KML colours as aarrggbb (the order Android uses) instead of
     * the standard KML order aabbggrr. It is read while a file is parsed, so set it before
     * Serializer.read and reset it after.
     */
    public static boolean isColorInverted = false;

    private KmlReaderMax() {
    }
}
