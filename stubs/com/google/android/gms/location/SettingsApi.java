// Stand-in for the Play services SettingsApi.
package com.google.android.gms.location;

public final class SettingsApi {
}
