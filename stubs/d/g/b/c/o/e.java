// Stand-in for the Play services OnFailureListener (shrinker short name).
package d.g.b.c.o;

public interface e {

    // onFailure
    void b(Exception exception);
}
