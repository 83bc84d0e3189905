// Stand-in for the Play services register-listener task (shrinker short name): a value holder.
package d.g.b.c.e.n.k;

public final class n0 {
    public final d0 methods;
    public final com.google.android.gms.tasks.TaskCompletionSource<Void> source;

    public n0(d0 methods, com.google.android.gms.tasks.TaskCompletionSource<Void> source) {
        this.methods = methods;
        this.source = source;
    }
}
