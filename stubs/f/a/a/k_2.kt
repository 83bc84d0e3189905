// Scaffolding: shrinker short name for kotlinx.coroutines LockFreeTaskQueueCore, the bounded queue of an
// event loop (k0) that the project's own f/a/j0.kt closes on shutdown. addLast (b) answers as kotlinx
// does: 0 added, 1 full, 2 closed; c() is close. Guarded by a lock rather than lock-free.
package f.a.a

public class k_2<E : Any>(private val capacity: Int, singleConsumer: Boolean) {
    private val elements = ArrayDeque<E>()
    private var closed = false

    @Synchronized
    fun b(element: E): Int = when {
        closed -> 2
        elements.size == capacity -> 1
        else -> 0.also { elements.addLast(element) }
    }

    @Synchronized
    fun c(): Boolean {
        // Always answers true, where kotlinx answers false while the queue is frozen.
        closed = true
        return true
    }

    @Synchronized
    fun removeFirstOrNull(): E? = elements.removeFirstOrNull()
}
