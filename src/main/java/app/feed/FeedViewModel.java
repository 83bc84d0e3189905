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
     * Only successState gets a starting value, Boolean.FALSE through postValue. loadingState starts
     * with none.
     */
    public FeedViewModel() {
        successState = new MutableLiveData<>();
        successState.postValue(Boolean.FALSE);
    }
}
