// Scaffolding: shrinker short name for kotlinx.coroutines ThreadLocalEventLoop: a is the thread's event
// loop, which the project's own f/a/j0.kt clears on shutdown.
package f.a

public object k1 {
    @JvmField
    val a: ThreadLocal<j0?> = ThreadLocal()
}
