// Stand-in for the Play services location-updates unregister method (shrinker short name).
package d.g.b.c.i;

public final class x extends d.g.b.c.e.n.k.m_2 {
    public x(com.google.android.gms.location.FusedLocationProviderClient client, Object listenerKey) {
        super(listenerKey);
    }
}
