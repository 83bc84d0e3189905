// Stand-in for the Play services GoogleApiClient (shrinker short name).
package d.g.b.c.e.n;

import android.content.Context;

public final class d_2 {
    public final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    // enqueue
    public e a(d.g.b.c.h.i.y apiCall) {
        return new e(apiCall);
    }
}
