// Stand-in for Play Core's TaskExecutors under its shrinker short name (app store; not served): a is
// the main-thread executor.
package d.g.b.e.a.h;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class d_2 {
    public static final Executor a = TaskExecutors.MAIN_THREAD;

    private d_2() {
    }
}
