// Stand-in for FirebaseInstanceId (push service; not served): hands out the push token, the system
// property app.push.token or else a random one made once per process, through a completed Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;
import java.util.concurrent.Executor;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static final String processToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = System.getProperty("app.push.token");
        if (token == null || token.isEmpty()) {
            token = processToken;
        }
        return new CompletedTask<>(new InstanceIdResult(token));
    }

    // A task that has already succeeded; listeners run on the executor they are given.
    private static final class CompletedTask<T> extends Task<T> {
        private final T result;

        CompletedTask(T result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<? super T> listener) {
            final OnCompleteListener<T> completeListener = (OnCompleteListener<T>) listener;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    completeListener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }
    }
}
