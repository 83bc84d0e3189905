// Stand-in for the Google Maps RuntimeRemoteException (shrinker short name).
package d.g.b.c.j.g;

import android.os.RemoteException;

public final class c extends RuntimeException {

    public c(RemoteException cause) {
        super(cause);
    }
}
