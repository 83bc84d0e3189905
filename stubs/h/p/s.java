// Adapter: shrinker short name for androidx.lifecycle.Observer; onChanged hands on to a.
package h.p;

import androidx.lifecycle.Observer;

public interface s<T> extends Observer<T> {
    void a(T value);

    @Override
    default void onChanged(T value) {
        a(value);
    }
}
