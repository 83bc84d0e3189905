// Stand-in for the Play services GoogleApiManager message payload (shrinker short name): holds the task.
package d.g.b.c.e.n.k;

public final class c0 {
    public final Object task;

    public c0(Object task, int managerId, Object api) {
        this.task = task;
    }
}
