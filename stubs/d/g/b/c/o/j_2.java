// Stand-in for the Play services TaskCompletionSource (shrinker short name): completes its task a.
package d.g.b.c.o;

public final class j_2<T> {
    public final f0<T> a = new f0<>();

    public void setResult(T result) {
        a.complete(result, null);
    }

    public void setException(Exception exception) {
        a.complete(null, exception);
    }
}
