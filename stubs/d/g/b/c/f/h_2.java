// Stand-in for the Play services DeferredLifecycleHelper onCreate step (shrinker short name).
package d.g.b.c.f;

import android.os.Bundle;

public final class h_2 {
    public h_2(a helper, Bundle savedInstanceState) {
    }
}
