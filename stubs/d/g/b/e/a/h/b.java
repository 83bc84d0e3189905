// Stand-in for Play Core's OnSuccessListener under its shrinker short name (app store; not served).
package d.g.b.e.a.h;

public interface b {
    void a(Object result);
}
