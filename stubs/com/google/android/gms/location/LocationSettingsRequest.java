// Stand-in for the Play services LocationSettingsRequest.
package com.google.android.gms.location;

import java.util.List;

public final class LocationSettingsRequest {
    /**
     * Keeps none of its arguments, where Play services stores the requests and both flags in the
     * request.
     */
    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
    }
}
