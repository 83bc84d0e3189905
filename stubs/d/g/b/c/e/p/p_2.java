// Stand-in for the Play services PendingResultUtil (shrinker short name): a is the default StatusConverter.
package d.g.b.c.e.p;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public final class p_2 {
    public static final b a = new b();

    private p_2() {
    }

    // StatusConverter
    public static final class b {
        public Exception convert(Status status) {
            if (status.hasResolution()) {
                return new ResolvableApiException(status);
            }
            // A plain Exception carrying only the code and message here, where Play services
            // returns an ApiException that holds the Status.
            return new Exception(status.getStatusCode() + ": " + status.getStatusMessage());
        }
    }
}
