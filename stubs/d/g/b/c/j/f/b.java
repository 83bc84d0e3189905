// Stand-in for the Google Maps IGoogleMapDelegate: keeps the camera, marker and map type it is given.
package d.g.b.c.j.f;

import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

public class b {
    private final e uiSettings = new e();
    public LatLng cameraTarget;
    public float cameraZoom;
    public LatLng markerPosition;
    // 0 until a map type is given
    public int mapType;

    // getUiSettings
    public e H2() throws RemoteException {
        return uiSettings;
    }

    // A map layer switch; the plain box draws no layers.
    public void D6(boolean enabled) throws RemoteException {
    }

    // moveCamera
    @SuppressWarnings("unchecked")
    public void t5(com.google.android.gms.dynamic.IObjectWrapper cameraUpdate) throws RemoteException {
        Pair<LatLng, Float> camera = (Pair<LatLng, Float>) ((d.g.b.c.f.d_2<?>) cameraUpdate).value;
        cameraTarget = camera.first;
        cameraZoom = camera.second;
    }

    // addMarker
    public d.g.b.c.h.j.g_2 N7(com.google.android.gms.maps.model.MarkerOptions markerOptions) throws RemoteException {
        markerPosition = markerOptions.i;
        return new d.g.b.c.h.j.g_2();
    }

    // setMapType
    public void d1(int type) throws RemoteException {
        mapType = type;
    }
}
