// Stand-in for the Play services checkLocationSettings call (shrinker short name): the settings suffice unless app.location.settingsFail is "true" (resolvable) or "unavailable".
package d.g.b.c.h.i;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;

public final class y {
    private final GoogleApiClient client;

    public y(GoogleApiClient client, LocationSettingsRequest request) {
        this.client = client;
    }

    public Status execute() {
        if ("true".equals(System.getProperty("app.location.settingsFail"))) {
            // 6: resolution required
            PendingIntent resolution = PendingIntent.getActivity(client.context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            return new Status(6, "RESOLUTION_REQUIRED", resolution);
        }
        if ("unavailable".equals(System.getProperty("app.location.settingsFail"))) {
            // 8502: the settings can't be changed on this device, with no resolution
            return new Status(8502, "SETTINGS_CHANGE_UNAVAILABLE", null);
        }
        return new Status(0, null, null);
    }
}
