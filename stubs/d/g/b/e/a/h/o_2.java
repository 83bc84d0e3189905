// Stand-in for Play Core's Task under its shrinker short name (app store; not served): a task that has
// already succeeded; c(..) is addOnSuccessListener and runs the listener with the result on the executor.
package d.g.b.e.a.h;

import java.util.concurrent.Executor;

public final class o_2<T> {
    private final T result;

    public o_2(T result) {
        this.result = result;
    }

    public o_2<T> c(Executor executor, final b listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(result);
            }
        });
        return this;
    }
}
