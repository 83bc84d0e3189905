// Stand-in for Play Core AppUpdateManager (app store; not served).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

/**
 * Declares fewer methods than Play Core's AppUpdateManager, which also registers install-state
 * listeners.
 */
public interface AppUpdateManager {
    void completeUpdate();

    Task<AppUpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException;
}
