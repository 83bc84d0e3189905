// Stand-in for the Play services LocationRequestInternal (shrinker short name).
package d.g.b.c.h.i;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public final class t {
    // default client list
    public static final List<Object> p = Collections.emptyList();

    public t(LocationRequest request, List<?> clients, String tag, boolean hideFromAppOps,
             boolean forceCoarseLocation, boolean exemptFromBackgroundThrottle, String moduleId) {
    }
}
