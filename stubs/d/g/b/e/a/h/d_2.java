// Stand-in for Play Core's TaskExecutors under its shrinker short name (app store; not served): a is
// the main-thread executor.
package d.g.b.e.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class d_2 {
    public static final Executor a = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private d_2() {
    }
}
