// Stand-in for the Play services DeferredLifecycleHelper onResume step (shrinker short name): a value holder.
package d.g.b.c.f;

public final class j_2 {
    public final a helper;

    public j_2(a helper) {
        this.helper = helper;
    }
}
