// Adapter: shrinker short name for kotlin.jvm.internal.Lambda; hands on to the real library. Its one
// remaining user, OpenChatAction, extends it raw and implements l.p.b.a<l.l_2> (Function0), so it is
// fixed to Lambda<l.l_2>: javac rejects a class that inherits Function with two different arguments.
package l.p.c;

import kotlin.jvm.internal.Lambda;

import l.l_2;

public abstract class h_2 extends Lambda<l_2> {
    public h_2(int arity) {
        super(arity);
    }
}
