// Stand-in for the Play services SettingsClient / GoogleApi (shrinker short name): holds its GoogleApiClient g.
package d.g.b.c.e.n;

import android.app.Activity;

public final class c {
    public final d_2 g;

    public c(Activity activity) {
        g = new d_2(activity);
    }
}
