// Stand-in for the Play services DeferredLifecycleHelper (shrinker short name): the first lifecycle step creates the delegate a.
package d.g.b.c.f;

import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class a {
    public c a;

    // Shows the "services unavailable" notice in the real library; the plain box has none.
    public static void a(FrameLayout frameLayout) {
    }

    // Runs a lifecycle step (h_2 onCreate, j_2 onResume); the delegate's lifecycle is plain, so only its creation matters.
    public void b(Bundle savedInstanceState, Object step) {
        if (a == null) {
            createDelegate();
        }
    }

    // Drops queued steps down to a state; no step is ever queued.
    public void c(int state) {
    }

    protected abstract void createDelegate();
}
