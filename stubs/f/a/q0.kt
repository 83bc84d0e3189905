// Scaffolding: shrinker short name for kotlinx.coroutines Incomplete, implemented by the project's own
// f/a/d1.kt: a() is isActive, d() is the node list.
package f.a

public interface q0 {
    fun a(): Boolean

    fun d(): d1?
}
