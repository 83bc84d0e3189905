// Stand-in for the Google Maps IMarkerDelegate (shrinker short name): the added marker's position.
package d.g.b.c.h.j;

import com.google.android.gms.maps.model.LatLng;

public final class g_2 {
    public final LatLng position;

    public g_2(LatLng position) {
        this.position = position;
    }
}
