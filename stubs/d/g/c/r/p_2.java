// Stand-in for Firebase RemoteMessage under its shrinker short name (push service; not served): the
// push's bundle (i) and its data map (j), which the app fills from the bundle on first read.
package d.g.c.r;

import android.os.Bundle;

import java.util.Map;

public final class p_2 {
    public Bundle i;
    public Map<String, String> j;

    public p_2(Bundle bundle) {
        this.i = bundle;
    }
}
