// Stand-in for the Play services RegisterListenerMethod (shrinker short name): holds the ListenerHolder a.
package d.g.b.c.e.n.k;

public abstract class j_2 {
    public final i_2<?> a;

    protected j_2(i_2<?> listenerHolder) {
        this.a = listenerHolder;
    }

    protected abstract void registerListener();
}
