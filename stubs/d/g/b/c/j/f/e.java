// Stand-in for the Google Maps IUiSettingsDelegate.
package d.g.b.c.j.f;

import android.os.RemoteException;

public class e {

    // A UI control switch; the plain box draws no controls.
    public void P2(boolean enabled) throws RemoteException {
    }
}
