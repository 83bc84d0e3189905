// Stand-in for the Play services UnregisterListenerMethod (shrinker short name): holds the listener key a.
package d.g.b.c.e.n.k;

public abstract class m_2 {
    public final Object a;

    protected m_2(Object listenerKey) {
        this.a = listenerKey;
    }
}
