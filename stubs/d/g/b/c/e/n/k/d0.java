// Stand-in for the Play services RegistrationMethods pair (shrinker short name): holds the register method.
package d.g.b.c.e.n.k;

public final class d0 {
    public final j_2 register;

    public d0(j_2 register, m_2 unregister) {
        this.register = register;
    }
}
