// Stand-in for the Play services API-call task (shrinker short name): a value holder.
package d.g.b.c.e.n.k;

public final class o0<T> {
    public final d.g.b.c.i.v call;
    public final com.google.android.gms.tasks.TaskCompletionSource<T> source;

    public o0(int method, d.g.b.c.i.v call, com.google.android.gms.tasks.TaskCompletionSource<T> source, a apiKey) {
        this.call = call;
        this.source = source;
    }
}
