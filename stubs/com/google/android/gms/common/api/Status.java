// Stand-in for the Play services Status.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

/**
 * Unlike Play services' Status, this one is not Parcelable and has no getStatus().
 */
public final class Status {
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public boolean hasResolution() {
        return pendingIntent != null;
    }

    public PendingIntent getResolution() {
        return pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
