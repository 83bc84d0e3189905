// Stand-in for the Google Maps GoogleMap (shrinker short name): a is its delegate, b the cached UiSettings.
package d.g.b.c.j;

public final class a {
    public final d.g.b.c.j.f.b a;
    public e b;

    public a(d.g.b.c.j.f.b delegate) {
        this.a = delegate;
    }
}
