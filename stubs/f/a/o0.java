// Adapter: shrinker short name for kotlinx.coroutines.GlobalScope; hands on to the real library
// (i is GlobalScope.INSTANCE).
package f.a;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;

public final class o0 {
    public static final CoroutineScope i = GlobalScope.INSTANCE;

    private o0() {
    }
}
