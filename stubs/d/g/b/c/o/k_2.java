// Stand-in for the Play services TaskExecutors (shrinker short name): a is the main-thread executor.
package d.g.b.c.o;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class k_2 {
    public static final Executor a = TaskExecutors.MAIN_THREAD;

    private k_2() {
    }
}
