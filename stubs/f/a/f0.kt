// Scaffolding: shrinker short name for kotlinx.coroutines DispatchedTask, the tasks that the project's
// own f/a/j0.kt queues and runs.
package f.a

public abstract class f0<in T> : Runnable
