// Stand-in for the Play services ApiKey (shrinker short name).
package d.g.b.c.e.n.k;

public final class a {
}
