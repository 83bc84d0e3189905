/*
 * Holds an observable load state (Loading, Ok or Ko) plus a plain message string that starts as
 * null.
 */
package app.main.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class LoadStatusViewModel extends ViewModel {
    public String message;
    public MutableLiveData<LoadState> state;

    public enum LoadState {
        Loading,
        Ok,
        Ko
    }

    public LoadStatusViewModel() {
        this.state = new MutableLiveData<>();
    }
}
