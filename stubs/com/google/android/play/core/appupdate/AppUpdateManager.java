// Stand-in for Play Core's AppUpdateManager (not served): answers from the plain store in AppUpdateManagerFactory
// (no update unless a test offered one); starting an update flow records its type there.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    AppUpdateManager() {}

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.forResult(new AppUpdateInfo(AppUpdateManagerFactory.availableVersionCode, AppUpdateManagerFactory.allowedTypes));
    }

    public void registerListener(InstallStateUpdatedListener listener) {}

    public void unregisterListener(InstallStateUpdatedListener listener) {}

    /** Starts the flow when the store allows that update type (Play would show its update screen). */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(updateType)) return false;
        AppUpdateManagerFactory.startedFlows.add(updateType);
        return true;
    }

    public Task<Void> completeUpdate() { return Task.forResult(null); }
}
