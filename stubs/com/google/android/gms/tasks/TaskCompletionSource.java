// Stand-in for the Play services TaskCompletionSource: completes its task.
package com.google.android.gms.tasks;

public final class TaskCompletionSource<T> {
    private final SourcedTask<T> task = new SourcedTask<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
