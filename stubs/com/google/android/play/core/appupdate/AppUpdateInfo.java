// Stand-in for Play Core's AppUpdateInfo (not served): what the plain store (AppUpdateManagerFactory) offers;
// no update unless a test has offered one there.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int versionCode;
    private final int[] allowedTypes;

    AppUpdateInfo(int versionCode, int[] allowedTypes) {
        this.versionCode = versionCode;
        this.allowedTypes = allowedTypes;
    }

    public int availableVersionCode() { return versionCode; }

    public int updateAvailability() { return versionCode > 0 ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE; }

    public boolean isUpdateTypeAllowed(int updateType) {
        for (int t : allowedTypes) if (t == updateType) return true;
        return false;
    }

    public int installStatus() { return InstallStatus.UNKNOWN; }
}
