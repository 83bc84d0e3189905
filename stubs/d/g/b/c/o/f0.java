// Stand-in for the Play services Task implementation (shrinker short name): completed once by its j_2; listeners run on their executor.
package d.g.b.c.o;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class f0<T> extends Task<T> {
    private final Object lock = new Object();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    // addOnFailureListener
    public f0<T> c(Executor executor, e listener) {
        return whenComplete(executor, () -> {
            if (exception != null) {
                listener.b(exception);
            }
        });
    }

    // addOnSuccessListener
    public f0<T> d(Executor executor, f_2 listener) {
        return whenComplete(executor, () -> {
            if (exception == null) {
                listener.a(result);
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

    private f0<T> whenComplete(Executor executor, Runnable action) {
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
