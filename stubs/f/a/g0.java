// Adapter: shrinker short name for kotlinx.coroutines.Dispatchers; hands on to the real library
// (b_3 is Dispatchers.IO).
package f.a;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class g0 {
    public static final CoroutineDispatcher b_3 = Dispatchers.getIO();

    private g0() {
    }
}
