/*
 * d1 answers true from a() and returns itself from d(). When b0.b is true, its toString renders
 * the list through m with the state Active.
 */
package f.a

import f.a.a.g_2
import f.a.a.i_2

public class d1 : g_2(), q0 {
    override fun a(): Boolean = true

    override fun d(): d1 = this

    override fun toString(): String = if (b0.b) m("Active") else super.toString()

    // Renders the y0 nodes of this list, e.g. "List{Active}[x, y]"
    fun m(state: String): String {
        val sb = StringBuilder()

        sb.append("List")
        sb.append('{')
        sb.append(state)
        sb.append('}')
        sb.append('[')

        var first = true
        // The walk follows i() from h() until it gets back to this, so the chain must be circular
        // with this as its sentinel.
        var node = h() as i_2
        while (node != this) {
            if (node is y0) {
                if (first) {
                    first = false
                } else {
                    sb.append(", ")
                }
                sb.append(node)
            }
            node = node.i()
        }

        sb.append(']')
        return sb.toString()
    }
}
