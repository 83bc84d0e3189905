// Stand-in for the Play services GoogleApiManager (shrinker short name): a main-looper Handler that runs API calls (4) and listener registrations (8).
package d.g.b.c.e.n.k;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public final class e implements Handler.Callback {
    /**
     * Messages are handled on the main looper here, where the Play services manager handles them
     * on its own background handler thread.
     */
    public final Handler u = new Handler(Looper.getMainLooper(), this);
    public final AtomicInteger p = new AtomicInteger();

    @Override
    public boolean handleMessage(Message message) {
        c0 payload = (c0) message.obj;
        switch (message.what) {
            case 4: {
                o0<?> apiCall = (o0<?>) payload.task;
                apiCall.call.run(apiCall.source);
                return true;
            }
            case 8: {
                n0 registration = (n0) payload.task;
                registration.methods.register.registerListener();
                registration.source.setResult(null);
                return true;
            }
            default:
                return false;
        }
    }
}
