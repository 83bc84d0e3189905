/*
 * Orders feed JSON nodes by the numeric distance inside each node's gps object, ascending, so
 * nearer entries sort first.
 */
package app.feed.facebook

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.util.Comparator

class GpsDistanceComparator<T>(private val type: Int) : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        // Types 0 and 1 compare the same way. Any other type throws NullPointerException on the
        // first comparison.
        return when (type) {
            0 -> {
                val leftGps = (lhs as JsonNode).get("gps") as ObjectNode
                val rightGps = (rhs as JsonNode).get("gps") as ObjectNode
                // For example, 0.5 against 3.2 gives -1, so the 0.5 node comes first.
                leftGps.get("distance").doubleValue().compareTo(rightGps.get("distance").doubleValue())
            }
            1 -> {
                val leftGps = (lhs as JsonNode).get("gps") as ObjectNode
                val rightGps = (rhs as JsonNode).get("gps") as ObjectNode
                leftGps.get("distance").doubleValue().compareTo(rightGps.get("distance").doubleValue())
            }
            else -> throw NullPointerException()
        }
    }
}
