// Scaffolding: shrinker short name for kotlinx.coroutines LockFreeLinkedListNode, the node of the
// circular list that the project's own f/a/d1.kt walks: h() is next, i() is nextNode; a list head with
// no nodes points to itself.
package f.a.a

public open class i_2 {
    @Volatile
    private var next: Any = this

    @Volatile
    private var prev: Any = this

    open fun h(): Any = next

    open fun i(): i_2 = h() as i_2

    // Puts the node just before this one, which is the end of the list when this is its head.
    @Synchronized
    fun addLast(node: i_2) {
        // A lock serializes linking here, where kotlinx links nodes lock-free by compare-and-set.
        val last = prev as i_2
        node.prev = last
        node.next = this
        last.next = node
        prev = node
    }

    override fun toString(): String = "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"
}
