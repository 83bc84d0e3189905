// Scaffolding: shrinker short name for kotlinx.coroutines EventLoopImplBase, the event loop that the
// project's own f/a/j0.kt shuts down (the real internals are not public API). _queue holds nothing, one
// Runnable, a k_2 queue, or m0.b once closed; _delayed holds the delayed tasks (b). S() is
// processNextEvent: it runs one event (an unconfined task of j0 first) and answers 0, or Long.MAX_VALUE
// when there is none. L() is reschedule: it hands a delayed task to a daemon timer, to run at its time.
package f.a

import f.a.a.k_2
import java.util.concurrent.Executors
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

    /**
     * Never reads _delayed: with an empty queue it answers Long.MAX_VALUE even while delayed tasks
     * wait. kotlinx instead first runs the delayed tasks that are due and answers the time until
     * the next one.
     */
    fun S(): Long {
        if (H()) return 0
        while (true) {
            val queue = _queue ?: return Long.MAX_VALUE
            if (queue === m0.b) return Long.MAX_VALUE
            val task = if (queue is k_2<*>) queue.removeFirstOrNull() ?: return Long.MAX_VALUE
            else if (l_3.compareAndSet(this, queue, null)) queue else continue
            (task as Runnable).run()
            return 0
        }
    }

    open fun L(now: Long, task: a) {
        rescheduler.schedule(task, (task.nanoTime - now).coerceAtLeast(0L), TimeUnit.NANOSECONDS)
    }

    // DelayedTask: a task due at nanoTime (System.nanoTime() time base).
    public abstract class a(@JvmField val nanoTime: Long) : Runnable

    // DelayedTaskQueue: the delayed tasks in order; c(index) removes and returns one.
    public class b {
        @JvmField
        var _size: Int = 0
        @JvmField
        val tasks = ArrayList<a>()

        fun c(index: Int): Any? = tasks.removeAt(index).also { _size = tasks.size }
    }

    companion object {
        @JvmField
        val l_3: AtomicReferenceFieldUpdater<k0, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(k0::class.java, Any::class.java, "_queue")

        private val rescheduler = Executors.newSingleThreadScheduledExecutor { task ->
            Thread(task, "f.a.k0 rescheduler").apply { isDaemon = true }
        }
    }
}
