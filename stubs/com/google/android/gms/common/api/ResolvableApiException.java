// Stand-in for the Play services ResolvableApiException: a failed status that carries a resolution.
package com.google.android.gms.common.api;

/**
 * Extends Exception directly, not ApiException as in Play services.
 */
public class ResolvableApiException extends Exception {
    private final Status status;

    public ResolvableApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
