// Stand-in for the Google Mobile Ads init-complete runnable (shrinker short name): a value holder.
package d.g.b.c.h.a;

import android.content.Context;

public final class ko2 {
    public final lo2 manager;
    public final Context context;

    public ko2(lo2 manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
}
