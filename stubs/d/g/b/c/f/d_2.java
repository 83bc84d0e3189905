// Stand-in for the Play services ObjectWrapper (shrinker short name): wraps one value.
package d.g.b.c.f;

public final class d_2<T> implements com.google.android.gms.dynamic.IObjectWrapper {
    public final T value;

    public d_2(T value) {
        this.value = value;
    }
}
