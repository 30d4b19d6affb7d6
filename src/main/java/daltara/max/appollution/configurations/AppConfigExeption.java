package daltara.max.appollution.configurations;

/**
 * Thrown where the app's configuration has no entry for what is asked.
 */
public class AppConfigExeption extends RuntimeException {
}
