// Stand-in for the Play services GoogleApiManager message payload (shrinker short name): a value holder.
package d.g.b.c.e.n.k;

public final class c0 {
    public final Object task;
    public final int managerId;
    public final Object api;

    public c0(Object task, int managerId, Object api) {
        this.task = task;
        this.managerId = managerId;
        this.api = api;
    }
}
