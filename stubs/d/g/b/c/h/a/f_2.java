// Stand-in for the Google Mobile Ads RequestConfiguration parcel (shrinker short name): a value holder.
package d.g.b.c.h.a;

public final class f_2 {
    public final d.g.b.c.a.p_2 configuration;

    public f_2(d.g.b.c.a.p_2 configuration) {
        this.configuration = configuration;
    }
}
