/*
 * Orders chat rows newest first by comparing their times in reverse.
 */
package app.chat.list

import app.chat.model.ChatRow

class ChatTimeComparator : Comparator<ChatRow> {
    override fun compare(lhs: ChatRow, rhs: ChatRow): Int {
        return rhs.time.compareTo(lhs.time)
    }
}
