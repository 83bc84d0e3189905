// Adapter: shrinker short name for kotlin.jvm.functions.Function0; hands on to the real interface.
package l.p.b;

import kotlin.jvm.functions.Function0;

public interface a<R> extends Function0<R> {
}
