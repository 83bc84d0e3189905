// Adapter: shrinker short name for androidx.lifecycle.ViewModelProvider; hands on to the real library
// (a is get).
package h.p;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class a0 {
    private final ViewModelProvider provider;

    public a0(ViewModelStoreOwner owner) {
        this.provider = new ViewModelProvider(owner);
    }

    public <T extends ViewModel> T a(Class<T> modelClass) {
        return provider.get(modelClass);
    }
}
