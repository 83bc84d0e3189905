// Scaffolding: shrinker short name for kotlinx.coroutines DebugKt, read by the project's own f/a/d1.kt
// and f/a/j0.kt: a is ASSERTIONS_ENABLED, b is DEBUG, worked out as kotlinx does (the system property
// kotlinx.coroutines.debug: "on" or "" is on, "off" is off, unset or "auto" follows the assertions).
package f.a

public object b0 {
    @JvmField
    val a: Boolean = b0::class.java.desiredAssertionStatus()

    /**
     * Other property values give false here, where kotlinx throws an error.
     */
    @JvmField
    val b: Boolean = when (System.getProperty("kotlinx.coroutines.debug")) {
        null, "auto" -> a
        "on", "" -> true
        else -> false
    }
}
