/*
 * Builds an immutable catalog category from a Jackson JSON node and carries it across Android
 * parcels. The category holds a translated title and description for the device language, photo
 * URLs, GPS coordinates, an optional venue and a list of links. fromJson is the entry point from
 * JSON. writeToParcel and CategoryCreator.createFromParcel form a pair that must read fields in
 * exactly the order they are written, and they hand the nested venue and links to the Venue and
 * Link creators. equals and hashCode compare every field.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class contains information regarding the category: photos, location, venue and links.
 */
public final class Category implements Parcelable {
    public final String id;
    public final String title;
    public final String description;
    /**
     * Photo URLs in JSON order; fromJson and the creator always pass a non-null list, and
     * writeToParcel calls size() on it.
     */
    public final ArrayList<String> photos;
    public final double latitude;
    public final double longitude;
    public final String url;
    /**
     * fromJson never leaves this null: a missing venue object yields a Venue of empty strings with
     * null phone, mobile and email.
     */
    public final Venue venue;
    public final ArrayList<Link> links;
    /**
     * Raw text of the sender field, or null when the JSON has none.
     */
    public final String sender;

    public Category(String id, String title, String description, ArrayList<String> photos,
                    double latitude, double longitude, String url, Venue venue,
                    ArrayList<Link> links, String sender) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.url = url;
        this.venue = venue;
        this.links = links;
        this.sender = sender;
        this.photos = photos;
    }

    /**
     * Constructs the model from its JSON object.
     *
     * @param categoryJson the category JSON object.
     * @return the category model.
     */
    public static Category fromJson(JsonNode categoryJson) {
        // path() returns a missing node rather than null, so an absent id becomes the empty string
        // instead of failing.
        String id = categoryJson.path("id").asText();

        String title = readTranslatedField(categoryJson, "title");
        // The title is required: if it is absent from both the locale translation and the top
        // level, parsing stops here before any other field is read.
        Intrinsics.checkNotNull(title);

        // Description may be null; unlike the title it is not checked.
        String description = readTranslatedField(categoryJson, "description");

        // Parse photo. Look up for `photo` or `photos` property.
        ArrayList<String> photos = new ArrayList<>();
        JsonNode photoJson = categoryJson.get("photos");

        // A present photos property wins even if a singular photo is also given; each entry must
        // be an object carrying a url field.
        if (photoJson != null) {
            Iterable<JsonNode> photoEntries = categoryJson.get("photos");
            if(photoEntries != null) {
                for (JsonNode jsonPhoto : photoEntries) {
                    photos.add(jsonPhoto.get("url").asText());
                }
            }
        } else {
            // Fallback case: a single photo object contributes at most one URL, and without either
            // property the list stays empty.
            JsonNode singularPhotoJson = categoryJson.get("photo");
            JsonNode singularPhotoUrlJson = singularPhotoJson != null ? singularPhotoJson.get("url") : null;
            String url = singularPhotoUrlJson != null ? singularPhotoUrlJson.asText() : null;
            if (url != null) {
                photos.add(url);
            }
        }

        // The gps object with lat and lon must be present, because get() returns null for a
        // missing key and the chained call needs a node.
        double latitude = categoryJson.get("gps").get("lat").asDouble();
        double longitude = categoryJson.get("gps").get("lon").asDouble();
        String url = categoryJson.path("url").asText();

        // parse the venue.
        Venue venue;
        JsonNode venueJson = categoryJson.get("venue");
        // An absent venue gives empty strings for the address parts and null for the contact
        // fields, and parcel round-trips keep those nulls.
        if (venueJson == null) {
            venue = new Venue("", "", "", "", "", null, null, null);
        } else {
            // When a venue object is present, every missing key becomes "" through path(), so none
            // of the eight fields is null here.
            venue = new Venue(
                    venueJson.path("box").asText(),
                    venueJson.path("region").asText(),
                    venueJson.path("area").asText(),
                    venueJson.path("city").asText(),
                    venueJson.path("address").asText(),
                    venueJson.path("phone").asText(),
                    venueJson.path("mobile").asText(),
                    venueJson.path("email").asText()
            );
        }

        // parse links
        ArrayList<Link> links = new ArrayList<>();
        // When present, links must be a JSON array, and each element yields one Link in order; an
        // absent links key leaves the list empty.
        ArrayNode jsonLinks = (ArrayNode) categoryJson.get("links");
        if (jsonLinks != null) {
            for (JsonNode item : jsonLinks) {
                Link link = Link.EMPTY;
                // Link titles use the same locale lookup as the category title and are likewise
                // required; the icon is the first non-blank of icon, imageUrl or bannerUrl, or
                // null.
                String linkTitle = Listing.helper.readTranslatedField(item, "title");
                Intrinsics.checkNotNull(linkTitle);
                link = new Link(
                        item.path("id").asText(),
                        linkTitle,
                        Listing.helper.readTranslatedField(item, "description"),
                        item.path("openMode").asText(),
                        Listing.helper.readIcon(item),
                        item.path("url").asText()
                );
                links.add(link);
            }
        }

        // get() rather than path() keeps a missing sender as null instead of "".
        JsonNode senderJson = categoryJson.get("sender");
        String sender = senderJson != null ? senderJson.asText() : null;

        return new Category(id, title, description, photos, latitude, longitude, url, venue, links, sender);
    }

    /**
     * Looks up name inside translations.<language>, where language is the default locale's code.
     * If translations, that language entry or the field is missing, it returns the top-level
     * field's text, or null when that is also absent. Example:
     * {"title":"Hall","translations":{"de":{"title":"Halle"}}} gives "Halle" under a German locale
     * and "Hall" under a French one.
     */
    public static String readTranslatedField(JsonNode node, String name) {
        JsonNode translations = node.get("translations");
        String translation = null;

        if (translations != null) {
            String locale = Locale.getDefault().getLanguage();

            JsonNode field = translations.get(locale);
            JsonNode value = field != null ? field.get(name) : null;

            translation = value != null ? value.asText() : null;
        }

        if (translation == null) {
            JsonNode field = node.get(name);

            translation = field != null ? field.asText() : null;
        }

        return translation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with CategoryCreator.createFromParcel: strings, photo count
     * then photos, coordinates, url, venue, link count then links, sender. Changing one side
     * without the other misaligns every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(description);

        // The count prefix tells the reader how many strings follow; two photos write 2 and then
        // both URLs.
        int photoSize = photos.size();
        parcel.writeInt(photoSize);
        for (String photo : photos) {
            parcel.writeString(photo);
        }

        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(url);
        // The venue is written inline with no null marker, so venue must be non-null at this
        // point.
        venue.writeToParcel(parcel, 0);

        int linkSize = links.size();
        parcel.writeInt(linkSize);

        for (Link link : links) {
            link.writeToParcel(parcel, 0);
        }

        parcel.writeString(sender);
    }

    public static final class CategoryCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            String id = in.readString();
            String title = in.readString();
            String description = in.readString();

            // Counts down from the written size, so a count of 0 reads no entries and moves
            // straight on to the coordinates.
            int photoCount = in.readInt();
            ArrayList<String> photos = new ArrayList<>(photoCount);
            while (photoCount != 0) {
                photos.add(in.readString());
                photoCount--;
            }

            double latitude = in.readDouble();
            double longitude = in.readDouble();
            String url = in.readString();
            // Reads the venue inline through Venue's creator, matching the inline write.
            Venue venue = (Venue) Venue.CREATOR.createFromParcel(in);

            int linkCount = in.readInt();
            ArrayList<Link> links = new ArrayList<>(linkCount);
            while (linkCount != 0) {
                links.add((Link) Link.CREATOR.createFromParcel(in));
                linkCount--;
            }

            String sender = in.readString();

            return new Category(id, title, description, photos,
                    latitude, longitude, url, venue, links, sender);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Category[size];
        }
    }

    /**
     * Android's parcel machinery looks up this static field by name to rebuild categories.
     */
    public static final Parcelable.Creator CREATOR = new CategoryCreator();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof Category) {
            Category that = (Category) other;
            // Coordinates are compared with Double.compare, so NaN equals NaN while 0.0 and -0.0
            // differ, which matches Double.hashCode below.
            return (Intrinsics.areEqual(this.id, that.id)) &&
                    (Intrinsics.areEqual(this.title, that.title)) &&
                    (Intrinsics.areEqual(this.description, that.description)) &&
                    (Intrinsics.areEqual(this.photos, that.photos)) &&
                    (Double.compare(this.latitude, that.latitude) == 0) &&
                    (Double.compare(this.longitude, that.longitude) == 0) &&
                    (Intrinsics.areEqual(this.url, that.url)) &&
                    (Intrinsics.areEqual(this.venue, that.venue)) &&
                    (Intrinsics.areEqual(this.links, that.links)) &&
                    (Intrinsics.areEqual(this.sender, that.sender));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals uses with a multiplier of 31, counting null as 0, so equal
        // categories hash equally.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (photos != null ? photos.hashCode() : 0);
        result = 31 * result + Double.hashCode(latitude);
        result = 31 * result + Double.hashCode(longitude);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (venue != null ? venue.hashCode() : 0);
        result = 31 * result + (links != null ? links.hashCode() : 0);
        result = 31 * result + (sender != null ? sender.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Category(id=" + id + ", title=" + title + ", description=" + description + ", photos=" + photos + ", latitude=" + latitude + ", longitude=" + longitude + ", url=" + url + ", venue=" + venue + ", links=" + links + ", sender=" + sender + ")";
    }
}
