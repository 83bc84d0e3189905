// Stand-in for the Play services OnSuccessListener (shrinker short name).
package d.g.b.c.o;

public interface f_2 {

    // onSuccess
    void a(Object result);
}
