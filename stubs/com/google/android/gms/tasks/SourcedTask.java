// Stand-in for the Play services Task implementation: completed once by its TaskCompletionSource; listeners run on
// their executor.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class SourcedTask<T> extends Task<T> {
    private final Object lock = new Object();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    @Override
    public Task<T> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        return whenComplete(executor, () -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<? super T> listener) {
        OnCompleteListener<T> completeListener = (OnCompleteListener<T>) listener;
        return whenComplete(executor, () -> completeListener.onComplete(this));
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Returns the stored value, which is null when the task is incomplete or failed, where Play
     * services throws IllegalStateException or RuntimeExecutionException instead.
     */
    @Override
    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    void complete(T value, Exception failure) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }

    private SourcedTask<T> whenComplete(Executor executor, Runnable action) {
        synchronized (lock) {
            if (!complete) {
                waiting.add(() -> executor.execute(action));
                return this;
            }
        }
        executor.execute(action);
        return this;
    }
}
