// Scaffolding: shrinker short name for kotlinx.coroutines LockFreeLinkedListHead, the base class of the
// project's own f/a/d1.kt.
package f.a.a

public open class g_2 : i_2()
