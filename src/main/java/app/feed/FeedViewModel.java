package app.feed;

import com.google.android.gms.common.api.ResolvableApiException;

import h.p.r;
import h.p.z;

public final class FeedViewModel extends z {
    public ResolvableApiException pendingRequest;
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
