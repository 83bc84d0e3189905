// Scaffolding: shrinker short name for kotlinx.coroutines LockFreeTaskQueueCore, the bounded queue of an
// event loop (k0) that the project's own f/a/j0.kt closes on shutdown. It keeps the kotlinx answers of
// addLast (b): 0 added, 1 frozen (a full queue freezes, and next() gives a larger copy), 2 closed.
// c() is close: false when the queue is frozen. Guarded by a lock rather than lock-free.
package f.a.a

public class k_2<E : Any>(private val capacity: Int, private val singleConsumer: Boolean) {
    private val elements = arrayOfNulls<Any>(capacity)
    private var head = 0
    private var count = 0
    private var closed = false
    private var frozen = false
    private var nextCopy: k_2<E>? = null

    val size: Int
        @Synchronized get() = count

    val isEmpty: Boolean
        @Synchronized get() = count == 0

    val isFrozen: Boolean
        @Synchronized get() = frozen

    @Synchronized
    fun b(element: E): Int {
        if (closed) return 2
        if (frozen) return 1
        if (count == capacity) {
            frozen = true
            return 1
        }
        elements[(head + count) % capacity] = element
        count++
        return 0
    }

    @Synchronized
    fun c(): Boolean {
        if (closed) return true
        if (frozen) return false
        closed = true
        return true
    }

    @Synchronized
    fun removeFirstOrNull(): E? {
        if (count == 0) return null
        @Suppress("UNCHECKED_CAST")
        val element = elements[head] as E
        elements[head] = null
        head = (head + 1) % capacity
        count--
        return element
    }

    // Freezes this queue and moves what it holds, in order, into a copy of twice the capacity. Every
    // call gives the same copy.
    @Synchronized
    fun next(): k_2<E> {
        nextCopy?.let { return it }
        frozen = true
        val copy = k_2<E>(capacity * 2, singleConsumer)
        while (true) {
            val element = removeFirstOrNull() ?: break
            copy.b(element)
        }
        nextCopy = copy
        return copy
    }
}
