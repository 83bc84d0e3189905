// Stand-in for Play Core's Task (app store; not served): a task that has already succeeded;
// addOnSuccessListener runs the listener with the result on the executor.
package com.google.android.play.core.tasks;

import java.util.concurrent.Executor;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Always runs the listener, since the task holds its result from construction; Play Core runs
     * it only once the task succeeds.
     */
    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
