// Stand-in for the Play services location-updates register method (shrinker short name): registers the held LocationCallback and delivers it an update.
package d.g.b.c.i;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;

public final class w extends d.g.b.c.e.n.k.j_2 {
    /**
     * The request is ignored, so one update comes whatever its interval, where Play services keeps
     * updating as requested.
     */
    public w(d.g.b.c.e.n.k.i_2<?> listenerHolder, d.g.b.c.h.i.t request, d.g.b.c.e.n.k.i_2<?> sameHolder) {
        super(listenerHolder);
    }

    @Override
    protected void registerListener() {
        final d.g.b.c.e.n.k.i_2<?> holder = a;
        final LocationCallback callback = (LocationCallback) holder.listener;
        FusedLocationProviderClient.registered.add(callback);
        // One update with the device position, on the holder's looper, unless removed by then.
        holder.handler.post(() -> {
            if (FusedLocationProviderClient.registered.contains(callback)) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(FusedLocationProviderClient.deviceLocation())));
            }
        });
    }
}
