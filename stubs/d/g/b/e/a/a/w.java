// Stand-in for Play Core's app-update component under its shrinker short name (app store; not served).
// f.a() gives the one manager of the component. The manager answers "no update" (availability 1,
// install status 0) unless a test sets another answer with Manager.setAnswer, and it records the
// calls to startUpdateFlowForResult and completeUpdate in public static fields; no store is opened.
package d.g.b.e.a.a;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.Task;

public final class w {
    public final Provider f;

    public w(h_2 module) {
        this.f = new Provider();
    }

    public static final class Provider {
        private Manager manager;

        public synchronized AppUpdateManager a() {
            if (manager == null) {
                manager = new Manager();
            }
            return manager;
        }
    }

    public static final class Manager implements AppUpdateManager {
        private static int updateAvailability = 1;
        private static int installStatus = 0;

        // Calls made by the app, for tests to read.
        public static volatile int startUpdateFlowCalls;
        public static volatile int lastUpdateType = -1;
        public static volatile int lastRequestCode = -1;
        public static volatile int completeUpdateCalls;

        public static synchronized void setAnswer(int availability, int status) {
            updateAvailability = availability;
            installStatus = status;
        }

        private static synchronized AppUpdateInfo answer() {
            return new AppUpdateInfo(updateAvailability, installStatus);
        }

        @Override
        public void completeUpdate() {
            completeUpdateCalls++;
        }

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            return new Task<>(answer());
        }

        // Returns whether the flow would start: only for an update that is available or in progress.
        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity, int requestCode) {
            startUpdateFlowCalls++;
            lastUpdateType = updateType;
            lastRequestCode = requestCode;
            int availability = appUpdateInfo.updateAvailability();
            return availability == 2 || availability == 3;
        }
    }
}
