// Stand-in for FirebaseInstanceId (push service; not served): hands out the push token, the system
// property app.push.token or else a random one made once per process, through a completed Task.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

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
        // The task is already complete when it is returned, where Firebase completes it only once
        // the token arrives.
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(new InstanceIdResult(token));
        return source.getTask();
    }
}
