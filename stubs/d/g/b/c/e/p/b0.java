// Stand-in for the Play services PendingResult converter (shrinker short name): holds the response to answer.
package d.g.b.c.e.p;

public final class b0 {
    public final d.g.b.c.i.e response;

    public b0(d.g.b.c.i.e response) {
        this.response = response;
    }
}
