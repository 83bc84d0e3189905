// Stand-in for Play Core's TaskExecutors (app store; not served): MAIN_THREAD posts to the main looper.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD = com.google.android.gms.tasks.TaskExecutors.MAIN_THREAD;

    private TaskExecutors() {
    }
}
