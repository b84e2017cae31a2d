// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served): records the calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d("FirebaseCrashlytics", "setCrashlyticsCollectionEnabled(" + enabled + ")");
    }

    /** There are no unsent reports. */
    public void sendUnsentReports() { Log.d("FirebaseCrashlytics", "sendUnsentReports (collection " + collectionEnabled + ")"); }
}
