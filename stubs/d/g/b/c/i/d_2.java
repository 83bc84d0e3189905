// Stand-in for the Play services LocationSettingsRequest (shrinker short name): a value holder.
package d.g.b.c.i;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class d_2 {
    private final List<LocationRequest> requests;
    private final boolean alwaysShow;
    private final boolean needBle;

    public d_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
    }
}
