// Stand-in for the Google Mobile Ads RequestConfiguration parcel (shrinker short name).
package d.g.b.c.h.a;

public final class f_2 {
    public f_2(com.google.android.gms.ads.RequestConfiguration configuration) {
    }
}
