/*
 * Reaches private AndroidX fields by name: observers lists the keys of a LiveData's mObservers
 * map, and pull calls a SwipeRefreshLayout's mListener directly; a renamed field makes either fail
 * with NoSuchFieldException.
 */
package testutil;

import android.view.View;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the tests reach inside AndroidX for: a LiveData's observers, and a SwipeRefreshLayout's pull. */
public final class Internals {
    @SuppressWarnings("unchecked")
    public static List<Observer<?>> observers(LiveData<?> data) throws Exception {
        Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        List<Observer<?>> observers = new ArrayList<>();
        for (Map.Entry<Observer<?>, ?> e : (SafeIterableMap<Observer<?>, ?>) field.get(data)) observers.add(e.getKey());
        return observers;
    }

    /** The user pulls the list down: its refresh listener runs. */
    public static void pull(View swipeRefresh) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(swipeRefresh)).onRefresh();
    }
}
