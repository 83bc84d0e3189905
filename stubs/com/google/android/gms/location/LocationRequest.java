// Stand-in for the Play services LocationRequest (the obfuscated members the code uses are kept).
package com.google.android.gms.location;

public final class LocationRequest {
    // priority (102: balanced power accuracy)
    public int i = 102;

    // setInterval
    public LocationRequest s(long millis) {
        return this;
    }
}
