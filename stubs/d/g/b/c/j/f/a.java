// Stand-in for the Google Maps ICameraUpdateFactoryDelegate (shrinker short name): a camera update wraps target and zoom.
package d.g.b.c.j.f;

import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

public class a {

    // newLatLngZoom
    public com.google.android.gms.dynamic.IObjectWrapper P6(LatLng latLng, float zoom) throws RemoteException {
        return new d.g.b.c.f.d_2<>(Pair.create(latLng, zoom));
    }
}
