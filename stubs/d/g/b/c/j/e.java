// Stand-in for the Google Maps UiSettings (shrinker short name): a is its delegate.
package d.g.b.c.j;

public final class e {
    public final d.g.b.c.j.f.e a;

    public e(d.g.b.c.j.f.e delegate) {
        this.a = delegate;
    }
}
