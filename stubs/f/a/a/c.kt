// Scaffolding: shrinker short name for kotlinx.coroutines ArrayQueue, the ring buffer that the project's
// own f/a/j0.kt fills and drains itself: a is the elements (length a power of two), b the head, c the tail.
package f.a.a

public class c<T> {
    @JvmField
    var a: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var b: Int = 0

    @JvmField
    var c: Int = 0
}
