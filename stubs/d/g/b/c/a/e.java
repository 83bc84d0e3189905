// Stand-in for the Google Mobile Ads AdRequest (shrinker short name), built from its Builder a.
package d.g.b.c.a;

import java.util.HashSet;
import java.util.Set;

public final class e {
    public e(a builder, Object marker) {
    }

    // AdRequest.Builder; a is its inner request builder.
    public static class a {
        public final b a = new b();
    }

    // The inner request builder; d holds the test device ids.
    public static final class b {
        public final Set<String> d = new HashSet<>();
    }
}
