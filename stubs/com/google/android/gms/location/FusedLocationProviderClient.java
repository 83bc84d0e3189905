// Stand-in for the Play services FusedLocationProviderClient; the device reports the coordinates of a setting to the
// callbacks registered until removeLocationUpdates.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FusedLocationProviderClient {
    // The LocationCallbacks registered for updates and not removed yet.
    public static final List<LocationCallback> registered = new CopyOnWriteArrayList<>();

    // ApiKey
    public final d.g.b.c.e.n.k.a h = new d.g.b.c.e.n.k.a();
    // GoogleApiManager
    public final d.g.b.c.e.n.k.e i = new d.g.b.c.e.n.k.e();

    /**
     * Returns nothing here, where Play services returns a Task<Void> that completes once the
     * callback has been removed.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        registered.remove(callback);
    }

    // The device position: the Java system properties app.location.lat / app.location.lon.
    public static Location deviceLocation() {
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(System.getProperty("app.location.lat", "43.7230111")));
        location.setLongitude(Double.parseDouble(System.getProperty("app.location.lon", "10.3966306")));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
