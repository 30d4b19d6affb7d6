// Stand-in for Firebase Analytics (com.google.firebase.analytics): an analytics service that can't be
// reached here; one instance per process, and its creation is written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i(TAG, "analytics started for " + context.getPackageName());
        }
        return instance;
    }
}
