// Stand-in for the Google Mobile Ads init-complete runnable (shrinker short name).
package d.g.b.c.h.a;

import android.content.Context;

public final class ko2 {
    public ko2(lo2 manager, Context context) {
    }
}
