/*
 * Immutable listing entry with the same six string fields as Link but no parcel support; it
 * answers the Listing getters and compares by value over all six fields.
 */
package app.catalog.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class represents a product.
 */
public final class Product implements Listing {
    public final String id;
    public final String title;
    public final String description;
    public final String openMode;
    public final String icon;
    public final String url;

    /**
     * Stores every argument as given; nulls are accepted, and equals, hashCode and toString handle
     * them.
     */
    public Product(String id, String title, String description, String openMode, String icon, String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.openMode = openMode;
        this.icon = icon;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof Product) {
            Product that = (Product) other;
            // Value equality over all six fields with null matching null; a Link with identical
            // fields is never equal, because the instanceof check requires a Product.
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
        // Combines the fields with 31 as the multiplier and counts null as 0; for example, with
        // only id "a" set the result is 97 * 31^5.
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
        return "Product(id=" + id + ", title=" + title + ", description=" + description + ", openMode=" + openMode + ", icon=" + icon + ", url=" + url + ")";
    }
}
