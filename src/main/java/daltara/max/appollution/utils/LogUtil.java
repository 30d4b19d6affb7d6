package daltara.max.appollution.utils;

/**
 * The app's logger: the same as the API adapter's.
 */
public class LogUtil extends daltara.max.apiadapter.utils.LogUtil {
}
