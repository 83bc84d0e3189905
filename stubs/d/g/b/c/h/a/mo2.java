// Stand-in for the Google Mobile Ads InitializationStatus (shrinker short name).
package d.g.b.c.h.a;

public final class mo2 {
    public mo2(lo2 manager) {
    }
}
