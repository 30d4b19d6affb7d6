/*
 * Describes, for logs, whether the caller runs on the main looper's thread, and its name.
 */
package daltara.max.apiadapter.utils;

import android.os.Looper;

public class MultitaskingUtils {
    public static String printIsMainThread() {
        return "isMainThread:" + (Looper.myLooper() == Looper.getMainLooper()) + " thread:" + Thread.currentThread().getName();
    }
}
