// Stand-in for the Play services SettingsClient: holds its GoogleApiClient g.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public final class SettingsClient {
    public final GoogleApiClient g;

    public SettingsClient(Activity activity) {
        g = new GoogleApiClient(activity);
    }
}
