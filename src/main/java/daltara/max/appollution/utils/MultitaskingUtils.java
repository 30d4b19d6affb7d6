package daltara.max.appollution.utils;

/**
 * The app's thread helpers: the same as the API adapter's.
 */
public class MultitaskingUtils extends daltara.max.apiadapter.utils.MultitaskingUtils {
}
