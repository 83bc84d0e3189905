// Scaffolding: shrinker short name for kotlinx.coroutines EventLoopImplBase, the event loop that the
// project's own f/a/j0.kt shuts down (the real internals are not public API). _queue holds nothing, one
// Runnable, a k_2 queue, or m0.b once closed; _delayed holds the delayed tasks (b, earliest first).
// S() is processNextEvent: it runs one event (an unconfined task of j0 first) and answers 0, or answers
// how long until the next event (Long.MAX_VALUE when there is none). L() is reschedule: it hands a
// delayed task to a shared daemon timer, so it still runs after the loop has ended.
package f.a

import f.a.a.k_2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class k0 : j0() {
    @Volatile
    @JvmField
    var _queue: Any? = null

    @Volatile
    @JvmField
    var _delayed: Any? = null

    @Volatile
    var isCompleted: Boolean = false

    // enqueue: false once the loop is completed or its queue closed.
    fun enqueue(task: Runnable): Boolean {
        while (true) {
            if (isCompleted) return false
            val queue = _queue
            when {
                queue == null -> if (l_3.compareAndSet(this, null, task)) return true
                queue is k_2<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    val core = queue as k_2<Runnable>
                    when (core.b(task)) {
                        0 -> return true
                        2 -> return false
                        else -> l_3.compareAndSet(this, queue, core.next())
                    }
                }
                queue === m0.b -> return false
                else -> {
                    val core = k_2<Runnable>(8, true)
                    core.b(queue as Runnable)
                    core.b(task)
                    if (l_3.compareAndSet(this, queue, core)) return true
                }
            }
        }
    }

    // schedule: keeps a delayed task until its time, or hands it on at once when the loop is completed.
    fun schedule(task: a) {
        if (isCompleted) {
            L(System.nanoTime(), task)
            return
        }
        val delayed = synchronized(this) {
            _delayed as b? ?: b().also { _delayed = it }
        }
        delayed.add(task)
    }

    fun S(): Long {
        if (H()) return 0
        enqueueDelayedTasks()
        val task = dequeue()
        if (task != null) {
            task.run()
            return 0
        }
        return nextTime()
    }

    open fun L(now: Long, task: a) {
        val delay = (task.nanoTime - now).coerceAtLeast(0L)
        rescheduler.schedule(task, delay, TimeUnit.NANOSECONDS)
    }

    private fun dequeue(): Runnable? {
        while (true) {
            val queue = _queue ?: return null
            when {
                queue is k_2<*> -> {
                    val element = queue.removeFirstOrNull()
                    if (element != null) return element as Runnable
                    if (!queue.isFrozen) return null
                    l_3.compareAndSet(this, queue, queue.next())
                }
                queue === m0.b -> return null
                else -> if (l_3.compareAndSet(this, queue, null)) return queue as Runnable
            }
        }
    }

    // Moves the delayed tasks that are due into the queue, earliest first.
    private fun enqueueDelayedTasks() {
        val delayed = _delayed as b? ?: return
        val now = System.nanoTime()
        while (!isCompleted) {
            val moved = synchronized(delayed) {
                val first = delayed.peek()
                if (first != null && first.nanoTime - now <= 0L && enqueue(first)) delayed.c(0) else null
            }
            if (moved == null) return
        }
    }

    private fun nextTime(): Long {
        val unconfined = k
        if (unconfined != null && unconfined.b != unconfined.c) return 0
        val queue = _queue
        when {
            queue == null -> {}
            queue is k_2<*> -> if (!queue.isEmpty) return 0
            queue === m0.b -> return Long.MAX_VALUE
            else -> return 0
        }
        // A completed loop leaves its delayed tasks to be handed on (L), so they end the draining.
        if (isCompleted) return Long.MAX_VALUE
        val first = (_delayed as b?)?.peek() ?: return Long.MAX_VALUE
        return (first.nanoTime - System.nanoTime()).coerceAtLeast(0L)
    }

    // DelayedTask: a task due at nanoTime (System.nanoTime() time base).
    public abstract class a(@JvmField val nanoTime: Long) : Runnable

    // DelayedTaskQueue: the delayed tasks, earliest first; c(index) removes and returns one. The
    // callers lock on the queue itself, as the methods here do.
    public class b {
        @JvmField
        var _size: Int = 0
        private val tasks = ArrayList<a>()

        @Synchronized
        fun add(task: a) {
            var index = tasks.size
            while (index > 0 && tasks[index - 1].nanoTime - task.nanoTime > 0L) index--
            tasks.add(index, task)
            _size = tasks.size
        }

        @Synchronized
        fun peek(): a? = tasks.firstOrNull()

        @Synchronized
        fun c(index: Int): Any? {
            val task = tasks.removeAt(index)
            _size = tasks.size
            return task
        }
    }

    companion object {
        @JvmField
        val l_3: AtomicReferenceFieldUpdater<k0, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(k0::class.java, Any::class.java, "_queue")

        private val rescheduler: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor { task ->
                Thread(task, "f.a.k0 rescheduler").apply { isDaemon = true }
            }
        }
    }
}
