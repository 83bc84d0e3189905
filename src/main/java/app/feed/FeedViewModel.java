package app.feed;

import com.google.android.gms.common.api.ResolvableApiException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FeedViewModel extends ViewModel {
    public ResolvableApiException pendingRequest;
    public boolean hasLoaded;
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> successState;

    /**
     * Only successState gets a starting value, Boolean.FALSE through k. loadingState starts with
     * none.
     */
    public FeedViewModel() {
        MutableLiveData<Boolean> state = new MutableLiveData<>();
        state.postValue(Boolean.FALSE);
        successState = state;
    }
}
