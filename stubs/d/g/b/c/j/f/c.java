// Stand-in for the Google Maps IMapViewDelegate: holds the map and hands it to map-ready callbacks on the main looper.
package d.g.b.c.j.f;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class c {
    public final com.google.android.gms.maps.GoogleMap map = new com.google.android.gms.maps.GoogleMap(new b());

    // getMapAsync
    public void L5(d.g.b.c.j.i_2 callback) throws RemoteException {
        new Handler(Looper.getMainLooper()).post(() -> callback.callback.onMapReady(map));
    }

    public void onDestroy() throws RemoteException {
    }

    public void onLowMemory() throws RemoteException {
    }

    public void onPause() throws RemoteException {
    }
}
