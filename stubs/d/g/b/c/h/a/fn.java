// Stand-in for the shrinker's static host class fn (in the Google Mobile Ads package): its app statics do their work.
package d.g.b.c.h.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public final class fn {
    // Play Core app-update component, created once under the fn class lock
    public static d.g.b.e.a.a.w f_4;
    // CameraUpdateFactory delegate
    public static d.g.b.c.j.f.a c_3 = new d.g.b.c.j.f.a();

    private fn() {
    }

    // The locality at the coordinates, from Geocoder; null when none is found.
    public static String B0(Context context, double latitude, double longitude, boolean flag1, boolean flag2) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return addresses.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }

    public static void D5(String message) {
        Log.i("Ads", message);
    }

    public static void b5(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }

    // checkNotNull for a component module
    public static void g(Object reference, Class<?> type) {
        if (reference == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static void k5(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    // A confirmation dialog: the message, a positive button running onPositive and a negative button that closes it.
    public static void s1(Context context, String message, String positiveText, String negativeText, Object arg4,
                          boolean cancelable, DialogInterface.OnClickListener onPositive, Object arg7, Object arg8) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, null)
                .setCancelable(cancelable)
                .show();
    }
}
