// Stand-in for Play Core's AppUpdateManagerFactory (not served): a plain store that has no update by default.
// Only a test's own call to offerUpdate gives it one; the update flows the app starts are kept in startedFlows.
package com.google.android.play.core.appupdate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManagerFactory {
    static int availableVersionCode = 0;
    static int[] allowedTypes = {};
    /** Update types (AppUpdateType) whose flow the app started, in order. */
    public static final List<Integer> startedFlows = new ArrayList<>();

    /** The store offers versionCode, allowing the given update types (AppUpdateType); versionCode 0 takes the offer back. */
    public static void offerUpdate(int versionCode, int... types) {
        availableVersionCode = versionCode;
        allowedTypes = types;
        startedFlows.clear();
    }

    public static AppUpdateManager create(Context context) { return new AppUpdateManager(); }
}
