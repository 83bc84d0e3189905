// Stand-in for the Google Mobile Ads InitializationStatus (shrinker short name): a value holder.
package d.g.b.c.h.a;

public final class mo2 {
    public final lo2 manager;

    public mo2(lo2 manager) {
        this.manager = manager;
    }
}
