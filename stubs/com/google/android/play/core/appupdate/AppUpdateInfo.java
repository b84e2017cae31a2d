// Stand-in for Play Core's AppUpdateInfo (not served): no update available.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    AppUpdateInfo() {}

    public int availableVersionCode() { return 0; }

    public int updateAvailability() { return UpdateAvailability.UPDATE_NOT_AVAILABLE; }

    public boolean isUpdateTypeAllowed(int updateType) { return false; }

    public int installStatus() { return InstallStatus.UNKNOWN; }
}
