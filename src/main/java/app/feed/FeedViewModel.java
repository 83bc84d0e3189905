package app.feed;

import d.g.b.c.e.n.g_2;

import h.p.r;
import h.p.z;

public final class FeedViewModel extends z {
    public g_2 pendingRequest;
    public boolean hasLoaded;
    public final r<Boolean> loadingState = new r<>();
    public final r<Boolean> successState;

    /**
     * Only successState gets a starting value, Boolean.FALSE through k. loadingState starts with
     * none.
     */
    public FeedViewModel() {
        r<Boolean> state = new r<>();
        state.k(Boolean.FALSE);
        successState = state;
    }
}
