/*
 * j0 keeps a use count in i, a flag in j and an optional ring-buffer queue k of f0 tasks. E
 * appends a task, and H takes one task from the head and runs it. F adds to the count through B
 * and z subtracts from it. When z brings the count to zero after F was ever called with false, the
 * object must be a k0. It then closes its _queue, spins on S and hands its delayed tasks to L.
 */
package f.a

import f.a.a.c
import f.a.a.k_2

public abstract class j0 : u() {
    @JvmField
    var i = 0L
    @JvmField
    var j = false
    @JvmField
    var k: c<f0<*>>? = null

    // Unconfined uses are counted in the upper 32 bits
    fun B(z: Boolean): Long = if (z) 4294967296L else 1L

    fun E(task: f0<*>) {
        val queue = k ?: c<f0<*>>().also { k = it }
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // Indexes wrap with a bit mask, so the array length must stay a power of two; doubling
        // keeps it one.
        queue.c = (tail + 1) and (elements.size - 1)
        // Ring buffer is full: double it and unwrap it starting at the head
        if (queue.c == queue.b) {
            // Example: with size 4 and head 2, slots 2..3 move to 0..1 and slots 0..1 to 2..3 of
            // an 8-slot array, then head is 0 and tail is 4.
            val size = elements.size
            val grown = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(grown, startIndex = queue.b)
            queue.a.copyInto(grown, queue.a.size - queue.b, endIndex = queue.b)
            queue.a = grown
            queue.b = 0
            queue.c = size
        }
    }

    fun F(z: Boolean) {
        i += B(z)
        if (!z) j = true
    }

    /**
     * True only while at least one unconfined use is counted, since each such use adds 2^32 and
     * any other use adds 1.
     */
    fun G(): Boolean = i >= B(true)

    fun H(): Boolean {
        // Returns false without running anything when there is no queue yet or the queue is empty.
        val queue = k ?: return false
        val head = queue.b
        var task: f0<*>? = null
        if (head != queue.c) {
            val elements = queue.a
            val element = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
            task = element as f0<*>
        }
        return if (task != null) {
            task.run()
            true
        } else false
    }

    fun z(z: Boolean) {
        i -= B(z)
        if (i > 0L) return
        if (b0.a && i != 0L) throw AssertionError()
        if (j) {
            // Shut the loop down: close the queue, drain it, then reschedule delayed tasks
            val loop = this as k0
            k1.a.set(null)
            loop.isCompleted = true
            if (b0.a && !loop.isCompleted) throw AssertionError()
            while (true) {
                val queued = loop._queue
                if (queued == null) {
                    // A lost compareAndSet restarts the loop from a fresh read; a null queue
                    // becomes m0.b and a single Runnable is wrapped in a new k_2.
                    if (!k0.l_3.compareAndSet(loop, null, m0.b)) continue
                } else if (queued is k_2<*>) {
                    queued.c()
                } else if (queued !== m0.b) {
                    val state = k_2<Runnable>(8, true)
                    state.b(queued as Runnable)
                    if (!k0.l_3.compareAndSet(loop, queued, state)) continue
                }
                break
            }
            while (loop.S() <= 0L) {
            }
            val now = System.nanoTime()
            // One now value is shared by every delayed task; each pass removes the heap's first
            // entry under its lock, and the loop ends when the heap is empty.
            while (true) {
                val delayed = loop._delayed as k0.b? ?: return
                val first = synchronized(delayed) {
                    if (delayed._size > 0) delayed.c(0) else null
                }
                val delayedTask = first as k0.a? ?: break
                loop.L(now, delayedTask)
            }
        }
    }
}
