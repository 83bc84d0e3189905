// Stand-in for the Play services ListenerHolder (shrinker short name): the listener, its looper's Handler and the key c.
package d.g.b.c.e.n.k;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public final class i_2<L> {
    public final Handler handler;
    public final L listener;
    // ListenerKey
    public final Object c;

    public i_2(Looper looper, L listener, String listenerType) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.c = Arrays.asList(listener, listenerType);
    }
}
