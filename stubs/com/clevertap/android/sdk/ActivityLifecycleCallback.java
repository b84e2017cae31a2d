// Stand-in for CleverTap (not served): ActivityLifecycleCallback.register sets up the default instance.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {
    private ActivityLifecycleCallback() {}

    public static synchronized void register(Application application) {
        if (application != null) CleverTapAPI.getDefaultInstance(application);
    }
}
