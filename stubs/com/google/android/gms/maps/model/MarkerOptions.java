// Stand-in for the Google Maps MarkerOptions: i is the position.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng i;
}
