// Stand-in for the Play services PendingResult: runs its call and hands the status to the listener at once.
package com.google.android.gms.common.api;

public final class PendingResult {
    private final d.g.b.c.h.i.y apiCall;

    public PendingResult(d.g.b.c.h.i.y apiCall) {
        this.apiCall = apiCall;
    }

    public void addStatusListener(d.g.b.c.e.p.a0 statusListener) {
        statusListener.onComplete(apiCall.execute());
    }
}
