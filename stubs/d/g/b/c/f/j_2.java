// Stand-in for the Play services DeferredLifecycleHelper onResume step (shrinker short name).
package d.g.b.c.f;

public final class j_2 {
    public j_2(a helper) {
    }
}
