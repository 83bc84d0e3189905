// Adapter: shrinker short name for the host of androidx ktx statics; b0 hands on to
// ViewModelKt.getViewModelScope (viewModelScope).
package g.a.b.b;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;

public final class a {
    private a() {
    }

    public static CoroutineScope b0(ViewModel viewModel) {
        return ViewModelKt.getViewModelScope(viewModel);
    }
}
