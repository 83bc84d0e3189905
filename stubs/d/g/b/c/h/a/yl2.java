// Stand-in for the Google Mobile Ads flag registry (shrinker short name): every flag reads as on.
package d.g.b.c.h.a;

public final class yl2 {
    public static final yl2 j = new yl2();
    public final a f = new a();

    // flag reader
    public static final class a {
        public Object a(Object flagKey) {
            return Boolean.TRUE;
        }
    }
}
