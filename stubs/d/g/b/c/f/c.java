// Stand-in for the Play services LifecycleDelegate (shrinker short name).
package d.g.b.c.f;

public interface c {
}
