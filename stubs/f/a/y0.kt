// Scaffolding: shrinker short name for kotlinx.coroutines JobNode, the list nodes that the project's
// own f/a/d1.kt renders.
package f.a

import f.a.a.i_2

public abstract class y0 : i_2()
