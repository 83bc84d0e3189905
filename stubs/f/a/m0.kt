// Scaffolding: shrinker short name for kotlinx.coroutines EventLoop_common: b is the CLOSED_EMPTY marker
// of a closed event-loop queue, used by the project's own f/a/j0.kt and by k0.
package f.a

public object m0 {
    @JvmField
    val b: Any = Any()
}
