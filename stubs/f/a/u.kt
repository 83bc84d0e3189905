// Scaffolding: shrinker short name for kotlinx.coroutines.CoroutineDispatcher, the base class of the
// project's own f/a/j0.kt (the real internals are not public API). No member is needed.
package f.a

public abstract class u
