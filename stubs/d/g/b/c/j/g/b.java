// Stand-in for the Google Maps MarkerOptions (shrinker short name): i is the position.
package d.g.b.c.j.g;

import com.google.android.gms.maps.model.LatLng;

public final class b {
    public LatLng i;
}
