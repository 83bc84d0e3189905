// Adapter: shrinker short name for androidx.lifecycle.ViewModel; the real class does the work.
package h.p;

import androidx.lifecycle.ViewModel;

public abstract class z extends ViewModel {
}
