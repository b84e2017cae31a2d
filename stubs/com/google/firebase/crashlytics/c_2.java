// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served), under the obfuscated name the code uses: records the calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private boolean collectionEnabled;

    /** getInstance */
    public static c_2 a() { return INSTANCE; }

    /** setCrashlyticsCollectionEnabled */
    public void d(boolean enabled) {
        collectionEnabled = enabled;
        Log.d("FirebaseCrashlytics", "setCrashlyticsCollectionEnabled(" + enabled + ")");
    }

    /** sendUnsentReports: there are none */
    public void c() { Log.d("FirebaseCrashlytics", "sendUnsentReports (collection " + collectionEnabled + ")"); }
}
