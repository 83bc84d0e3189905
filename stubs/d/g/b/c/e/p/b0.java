// Stand-in for the Play services PendingResult converter (shrinker short name): holds the response to answer.
package d.g.b.c.e.p;

public final class b0 {
    public final com.google.android.gms.location.LocationSettingsResponse response;

    public b0(com.google.android.gms.location.LocationSettingsResponse response) {
        this.response = response;
    }
}
