// Stand-in for the Play services GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Unlike the real GoogleApiClient, which is abstract and made with GoogleApiClient.Builder, this
 * one connects to nothing and keeps only a context.
 */
public final class GoogleApiClient {
    public final Context context;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public PendingResult enqueue(d.g.b.c.h.i.y apiCall) {
        return new PendingResult(apiCall);
    }
}
