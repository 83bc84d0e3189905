// Stand-in for the Google Maps OnMapReadyCallback wrapper (shrinker short name): a value holder.
package d.g.b.c.j;

public final class i_2 {
    public final c callback;

    public i_2(c callback) {
        this.callback = callback;
    }
}
