// Stand-in for Play Core's AppUpdateManager (not served): the store never has an update.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    AppUpdateManager() {}

    public Task<AppUpdateInfo> getAppUpdateInfo() { return Task.forResult(new AppUpdateInfo()); }

    public void registerListener(InstallStateUpdatedListener listener) {}

    public void unregisterListener(InstallStateUpdatedListener listener) {}

    /** No update is allowed, so no flow starts. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return info.isUpdateTypeAllowed(updateType);
    }

    public Task<Void> completeUpdate() { return Task.forResult(null); }
}
