// Adapter: shrinker short name for kotlin.Unit. kotlin.Unit is final, so this is a plain singleton
// standing for Unit.INSTANCE where no real code receives it.
package l;

public final class l_2 {
    public static final l_2 a = new l_2();

    private l_2() {
    }
}
