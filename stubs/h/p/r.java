// Adapter: shrinker short name for androidx.lifecycle.MutableLiveData; hands on to the real library
// (k is postValue, d is hasActiveObservers, f is observeForever).
package h.p;

import androidx.lifecycle.MutableLiveData;

public class r<T> extends MutableLiveData<T> {
    public void k(T value) {
        postValue(value);
    }

    public boolean d() {
        return hasActiveObservers();
    }

    public void f(s<? super T> observer) {
        observeForever(observer);
    }
}
