// Stand-in for the Google Maps OnMapReadyCallback wrapper (shrinker short name): a value holder.
package d.g.b.c.j;

public final class i_2 {
    public final com.google.android.gms.maps.OnMapReadyCallback callback;

    public i_2(com.google.android.gms.maps.OnMapReadyCallback callback) {
        this.callback = callback;
    }
}
