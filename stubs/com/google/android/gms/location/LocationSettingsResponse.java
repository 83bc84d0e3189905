// Stand-in for the Play services LocationSettingsResponse.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
