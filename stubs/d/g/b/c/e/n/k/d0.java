// Stand-in for the Play services RegistrationMethods pair (shrinker short name): a value holder.
package d.g.b.c.e.n.k;

public final class d0 {
    public final j_2 register;
    public final m_2 unregister;

    public d0(j_2 register, m_2 unregister) {
        this.register = register;
        this.unregister = unregister;
    }
}
