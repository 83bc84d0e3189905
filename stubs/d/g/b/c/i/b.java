// Stand-in for the Play services LocationCallback (shrinker short name).
package d.g.b.c.i;

import com.google.android.gms.location.LocationResult;

public abstract class b {

    // onLocationResult
    public void a(LocationResult locationResult) {
    }
}
