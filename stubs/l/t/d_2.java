// Adapter: shrinker short name for kotlin.text.StringsKt (with its $default bridges); hands on to the
// real library.
package l.t;

import kotlin.text.StringsKt;

public final class d_2 {
    private d_2() {
    }

    public static boolean e(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    // replace$default: bit 4 of the mask stands for the default ignoreCase (false).
    public static String g(String text, String oldValue, String newValue, boolean ignoreCase, int mask) {
        return StringsKt.replace(text, oldValue, newValue, (mask & 4) != 0 ? false : ignoreCase);
    }

    // startsWith$default: bit 2 of the mask stands for the default ignoreCase (false).
    public static boolean h(String text, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(text, prefix, (mask & 2) != 0 ? false : ignoreCase);
    }
}
