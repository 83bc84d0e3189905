/*
 * Immutable value for one chat list entry: chat id, last message time, unread flag, display name
 * and picture URL. equals, hashCode and toString cover all five fields in the same order, like a
 * data class, so rows with equal values behave as the same key in hashed collections.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRow {
    /**
     * In seconds; the chat list multiplies it by 1000 before formatting.
     */
    public final long time;
    public final String picture;
    public final String name;
    public final String id;
    public final boolean unread;

    public ChatRow(String id, long time, boolean unread, String name, String picture) {
        this.id = id;
        this.time = time;
        this.unread = unread;
        this.name = name;
        this.picture = picture;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ChatRow(id=");
        sb.append(this.id);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", unread=");
        sb.append(this.unread);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", picture=");
        sb.append(this.picture);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        // The same instance returns true at once. Otherwise the other object must be a ChatRow
        // whose id, time, unread, name and picture all match, and a null string equals only null.
        if (this != other) {
            if (other instanceof ChatRow) {
                ChatRow chatRow = (ChatRow) other;
                if (Intrinsics.areEqual(this.id, chatRow.id)) {
                    if (this.time == chatRow.time) {
                        if (this.unread == chatRow.unread) {
                            if (Intrinsics.areEqual(this.name, chatRow.name) && Intrinsics.areEqual(this.picture, chatRow.picture)) {
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int nameHash;
        String idValue = this.id;
        int pictureHash = 0;
        // Each step multiplies the running hash by 31 before adding the next field, and null
        // strings add 0. For example, with id null and time 1, timeHash is (1 + 0 * 31) * 31 = 31.
        int timeHash = (Long.valueOf(this.time).hashCode() + ((idValue != null ? idValue.hashCode() : 0) * 31)) * 31;
        // true adds 1 and false adds 0.
        int unreadHash = this.unread ? 1 : 0;
        int withUnread = (timeHash + unreadHash) * 31;
        String nameValue = this.name;
        if (nameValue != null) {
            nameHash = nameValue.hashCode();
        } else {
            nameHash = 0;
        }
        int withName = (withUnread + nameHash) * 31;
        String pictureValue = this.picture;
        if (pictureValue != null) {
            pictureHash = pictureValue.hashCode();
        }
        return withName + pictureHash;
    }
}
