// Stand-in for FirebaseCrashlytics under its shrinker short name (crash reporting; not served):
// a() is getInstance(), b(Throwable) is recordException, which only logs the exception.
package d.g.c.i;

import android.util.Log;

public final class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void b(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}
