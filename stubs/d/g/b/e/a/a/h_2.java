// Stand-in for Play Core's app-update module under its shrinker short name (app store; not served).
package d.g.b.e.a.a;

import android.content.Context;

public final class h_2 {
    public h_2(Context context) {
    }
}
