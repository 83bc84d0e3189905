// Stand-in for the Play services LocationServices.
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    /**
     * Ignores the activity, which the real method passes to the client.
     */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient();
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
