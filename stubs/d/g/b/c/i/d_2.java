// Stand-in for the Play services LocationSettingsRequest (shrinker short name).
package d.g.b.c.i;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class d_2 {
    public d_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
    }
}
