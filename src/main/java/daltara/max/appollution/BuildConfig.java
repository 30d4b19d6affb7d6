package daltara.max.appollution;

/**
 * Build constants of the app (Gradle generated this class; the Maven build keeps it as source). The flavour is Kent.
 */
public final class BuildConfig {
    public static final String FLAVOR = "Kent";
}
