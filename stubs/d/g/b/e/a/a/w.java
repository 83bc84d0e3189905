// Stand-in for Play Core's app-update component under its shrinker short name (app store; not served).
// f.a() gives the one manager of the component. The manager answers "no update" (availability 1,
// install status 0) unless a test sets another answer with Manager.setAnswer, and it records the
// calls to startUpdateFlowForResult and completeUpdate in public static fields; no store is opened.
package d.g.b.e.a.a;

import android.app.Activity;

import d.g.b.e.a.h.o_2;

public final class w {
    public final Provider f;

    public w(h_2 module) {
        this.f = new Provider();
    }

    public static final class Provider {
        private Manager manager;

        public synchronized b a() {
            if (manager == null) {
                manager = new Manager();
            }
            return manager;
        }
    }

    public static final class Manager implements b {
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

        private static synchronized u answer() {
            return new u(updateAvailability, installStatus);
        }

        @Override
        public void a() {
            completeUpdateCalls++;
        }

        @Override
        public o_2<a> b() {
            return new o_2<a>(answer());
        }

        // Returns whether the flow would start: only for an update that is available or in progress.
        @Override
        public boolean c(a appUpdateInfo, int updateType, Activity activity, int requestCode) {
            startUpdateFlowCalls++;
            lastUpdateType = updateType;
            lastRequestCode = requestCode;
            int availability = ((u) appUpdateInfo).c;
            return availability == 2 || availability == 3;
        }
    }
}
