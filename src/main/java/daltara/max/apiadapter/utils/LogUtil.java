/*
 * Writes messages to the Android log at four levels, all under one tag; String.valueOf turns a
 * null message into the text "null".
 */
package daltara.max.apiadapter.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EnviApi";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }
}
