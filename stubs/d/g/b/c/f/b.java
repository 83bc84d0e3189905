// Stand-in for the Play services IObjectWrapper (shrinker short name).
package d.g.b.c.f;

public interface b {
}
