// Stand-in for the Play services PendingResult (shrinker short name): runs its call and hands the status to the listener at once.
package d.g.b.c.e.n;

public final class e {
    private final d.g.b.c.h.i.y apiCall;

    public e(d.g.b.c.h.i.y apiCall) {
        this.apiCall = apiCall;
    }

    // addStatusListener
    public void a(d.g.b.c.e.p.a0 statusListener) {
        statusListener.onComplete(apiCall.execute());
    }
}
