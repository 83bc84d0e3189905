/*
 * Holds a link entry as six strings and exposes five of them through the Listing getters; openMode
 * is reachable only through its public field. writeToParcel writes the fields in declaration order
 * and LinkCreator reads them back in that same order, which Category relies on when it parcels its
 * link list inline. equals and hashCode use all six fields.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class contains information of a link.
 */
public final class Link implements Parcelable, Listing {
    // Never assigned an instance; always null.
    public static final Link EMPTY = null;
    public final String id;
    public final String title;
    public final String description;
    public final String openMode;
    /**
     * Icon URL as picked by ListingHelper.readIcon, so when fromJson builds the link it is null
     * rather than blank if no icon source is present.
     */
    public final String icon;
    public final String url;

    public Link(String id, String title, String description, String openMode, String icon, String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.openMode = openMode;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes six strings in a fixed order with no count prefix; LinkCreator must read them
        // back in the same sequence.
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(openMode);
        parcel.writeString(icon);
        parcel.writeString(url);
    }

    public static final class LinkCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the six reads map to id, title,
            // description, openMode, icon and url in the order they were written.
            return new Link(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString()
            );
        }

        @Override
        public final Object[] newArray(int size) {
            return new Link[size];
        }
    }

    public static final Parcelable.Creator CREATOR = new LinkCreator();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof Link) {
            Link that = (Link) other;
            // Intrinsics.areEqual treats two nulls as equal, so two links with null descriptions
            // can still be equal.
            return (Intrinsics.areEqual(this.id, that.id)) &&
                    (Intrinsics.areEqual(this.title, that.title)) &&
                    (Intrinsics.areEqual(this.description, that.description)) &&
                    (Intrinsics.areEqual(this.openMode, that.openMode)) &&
                    (Intrinsics.areEqual(this.icon, that.icon)) &&
                    (Intrinsics.areEqual(this.url, that.url));
        }
        return false;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Folds the six fields with a multiplier of 31, with a null field adding 0, consistent
        // with equals.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (openMode != null ? openMode.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Link(id=" + id + ", title=" + title + ", description=" + description + ", openMode=" + openMode + ", icon=" + icon + ", url=" + url + ")";
    }
}
