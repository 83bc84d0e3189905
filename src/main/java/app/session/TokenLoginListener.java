/*
 * Receives the result of a Firebase instance ID task and, when it succeeded with a non-null token,
 * sends that token to the server through ApiClient.updatePushToken. The upload runs as a coroutine
 * launched in GlobalScope on the IO dispatcher, so it is not tied to the caller's lifecycle and
 * keeps a reference to the stored context until it ends. The local class is a hand-written Kotlin
 * suspend lambda: create and invoke each make a fresh copy bound to a scope, and invokeSuspend
 * runs the body once. A failed task, a null result or a null token ends the call with nothing
 * sent.
 */
package app.session;

import android.content.Context;

import app.api.ApiClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class TokenLoginListener implements OnCompleteListener<InstanceIdResult> {
    /**
     * Passed to updatePushToken from the coroutine, possibly after the caller has gone away.
     */
    public final Context context;
    public TokenLoginListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        String instanceIdToken;
        // A failed task returns here, so no token is sent and no coroutine starts.
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }
        InstanceIdResult result = task.getResult();
        if (result != null) {
            instanceIdToken = result.getToken();
        } else {
            instanceIdToken = null;
        }
        if (instanceIdToken != null) {
            // The token is captured by LoginSuspendTask below and read when the coroutine runs.
            String token = instanceIdToken;
            @DebugMetadata(c = "com.evverex.touristchatlite.MyLoginManager$login$2$1", f = "MyLoginManager.kt", l = {}, m = "invokeSuspend")
            final class LoginSuspendTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
                // Scope the coroutine was started in, assigned by invoke and create.
                public CoroutineScope scope;

                @Override
                public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
                    // A new instance per call lets one lambda object be started more than once;
                    // the body then runs straight away with Unit as its input.
                    LoginSuspendTask newTask = new LoginSuspendTask(completion);
                    newTask.scope = scope;
                    return newTask.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object result) {
                    // Rethrows if the value the coroutine resumed with carries a failure, before
                    // the body runs.
                    ResultKt.throwOnFailure(result);
                    try {
                        // An Exception thrown by the update is caught below and dropped, so the
                        // coroutine still completes with Unit.
                        ApiClient.updatePushToken(TokenLoginListener.this.context, token);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return Unit.INSTANCE;
                }

                public LoginSuspendTask(Continuation completion) {
                    // Arity 2 matches Function2: the scope and the continuation.
                    super(2, completion);
                }

                @Override
                public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                    // The coroutine machinery calls create with the scope as value to get the
                    // continuation it then resumes; the double cast only changes the generic type.
                    LoginSuspendTask task = new LoginSuspendTask(completion);
                    task.scope = (CoroutineScope) value;
                    return (Continuation<Unit>) (Continuation) task;
                }
            }

            // Runs the task as a coroutine
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoginSuspendTask(null));
        }
    }
}
