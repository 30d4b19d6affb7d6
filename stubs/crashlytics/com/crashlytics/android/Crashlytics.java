// Stand-in for Fabric Crashlytics (com.crashlytics.android, not served): a crash-report service that
// can't be reached here, so a reported exception is written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
