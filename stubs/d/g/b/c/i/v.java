// Stand-in for the Play services getLastLocation API call (shrinker short name): answers the device position.
package d.g.b.c.i;

public final class v {

    @SuppressWarnings("unchecked")
    public void run(com.google.android.gms.tasks.TaskCompletionSource source) {
        source.setResult(com.google.android.gms.location.FusedLocationProviderClient.deviceLocation());
    }
}
