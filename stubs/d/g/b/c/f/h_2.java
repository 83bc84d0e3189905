// Stand-in for the Play services DeferredLifecycleHelper onCreate step (shrinker short name): a value holder.
package d.g.b.c.f;

import android.os.Bundle;

public final class h_2 {
    public final a helper;
    public final Bundle savedInstanceState;

    public h_2(a helper, Bundle savedInstanceState) {
        this.helper = helper;
        this.savedInstanceState = savedInstanceState;
    }
}
