// Stand-in for the Play services LocationServices (shrinker short name).
package d.g.b.c.i;

import android.app.Activity;

public final class c {
    // SettingsApi
    public static final d.g.b.c.h.i.x d_5 = new d.g.b.c.h.i.x();

    private c() {
    }

    // getFusedLocationProviderClient
    public static a a(Activity activity) {
        return new a();
    }

    // getSettingsClient
    public static d.g.b.c.e.n.c b(Activity activity) {
        return new d.g.b.c.e.n.c(activity);
    }
}
