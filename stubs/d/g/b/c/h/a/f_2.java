// Stand-in for the Google Mobile Ads RequestConfiguration parcel (shrinker short name).
package d.g.b.c.h.a;

public final class f_2 {
    public f_2(d.g.b.c.a.p_2 configuration) {
    }
}
