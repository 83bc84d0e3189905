// Stand-in for the Google Mobile Ads adapter initializer (shrinker short name): nothing to initialize.
package d.g.b.c.h.a;

import android.content.Context;

public final class ua {
    public static ua b;

    public void b(Context context, String appId) {
    }
}
