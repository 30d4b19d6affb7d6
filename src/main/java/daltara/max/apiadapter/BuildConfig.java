package daltara.max.apiadapter;

/**
 * Build constants of the API adapter library (Gradle generated this class; the Maven build keeps it as source).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
