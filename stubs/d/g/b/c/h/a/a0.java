// Stand-in for the Google Mobile Ads Flags holder (shrinker short name): y2 is a flag key.
package d.g.b.c.h.a;

import android.content.Context;

public final class a0 {
    public static final Object y2 = new Object();

    // Flags.initialize
    public static void a(Context context) {
    }
}
