// Stand-in for the Google Mobile Ads MobileAdsSettingManager (shrinker short name): initialization does nothing.
package d.g.b.c.h.a;

import android.content.Context;
import android.os.RemoteException;

public final class lo2 {
    private static lo2 instance;
    public final Object b = new Object();
    // the settings-manager delegate
    public final a c = new a();
    public boolean d_5;
    public boolean e_3;
    public com.google.android.gms.ads.RequestConfiguration g = new com.google.android.gms.ads.RequestConfiguration();
    // initialization status
    public Object h;

    // getInstance
    public static synchronized lo2 c() {
        if (instance == null) {
            instance = new lo2();
        }
        return instance;
    }

    // the SDK version string
    public String a() {
        // A fixed string here, where the Mobile Ads SDK reports its actual version.
        return "0";
    }

    public void b(Context context) {
    }

    // IMobileAdsSettingManager
    public static final class a {

        public void r1(Object adapterInfoProvider) throws RemoteException {
        }

        // initialize
        public void b0() throws RemoteException {
        }

        public void m8(String appId, com.google.android.gms.dynamic.IObjectWrapper initCompleteRunnable) throws RemoteException {
        }

        // setRequestConfiguration
        public void U1(f_2 configurationParcel) throws RemoteException {
        }
    }
}
