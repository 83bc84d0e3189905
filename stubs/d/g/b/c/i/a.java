// Stand-in for the Play services FusedLocationProviderClient (shrinker short name); the device reports the coordinates of a setting.
package d.g.b.c.i;

import android.location.Location;

public final class a {
    // ApiKey
    public final d.g.b.c.e.n.k.a h = new d.g.b.c.e.n.k.a();
    // GoogleApiManager
    public final d.g.b.c.e.n.k.e i = new d.g.b.c.e.n.k.e();

    // The device position: the Java system properties app.location.lat / app.location.lon.
    static Location deviceLocation() {
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(System.getProperty("app.location.lat", "43.7230111")));
        location.setLongitude(Double.parseDouble(System.getProperty("app.location.lon", "10.3966306")));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
