/*
 * Immutable postal and contact details of a venue, held as eight strings that Category fills from
 * JSON and nests inside its own parcel. writeToParcel and VenueCreator.createFromParcel must keep
 * the same field order, since Category writes and reads the venue inline between its url and its
 * link count. equals and hashCode compare every field, with null matching null.
 */
package app.catalog.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class contains information for the venue.
 */
public final class Venue implements Parcelable {
    public final String box;
    public final String region;
    public final String area;
    public final String city;
    public final String address;
    public final String phone;
    public final String mobile;
    public final String email;


    /**
     * Any field may be null; Category.fromJson passes null phone, mobile and email when the JSON
     * has no venue.
     */
    public Venue(String box, String region, String area, String city,
                 String address, String phone, String mobile, String email) {
        this.box = box;
        this.region = region;
        this.area = area;
        this.city = city;
        this.address = address;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes eight strings with no length prefix, so the reader must consume exactly eight;
        // adding a field without a matching read in VenueCreator shifts every later Category
        // field.
        parcel.writeString(this.box);
        parcel.writeString(this.region);
        parcel.writeString(this.area);
        parcel.writeString(this.city);
        parcel.writeString(this.address);
        parcel.writeString(this.phone);
        parcel.writeString(this.mobile);
        parcel.writeString(this.email);
    }

    public static final class VenueCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Arguments evaluate left to right, so the reads land in constructor order from box
            // through email, mirroring writeToParcel.
            return new Venue(
                    in.readString(),
                    in.readString(),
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
            return new Venue[size];
        }
    }

    /**
     * Category reads venues through this creator directly rather than through a class lookup.
     */
    public static final Parcelable.Creator CREATOR = new VenueCreator();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof Venue) {
            Venue that = (Venue) other;
            return (Intrinsics.areEqual(this.box, that.box)) &&
                    (Intrinsics.areEqual(this.region, that.region)) &&
                    (Intrinsics.areEqual(this.area, that.area)) &&
                    (Intrinsics.areEqual(this.city, that.city)) &&
                    (Intrinsics.areEqual(this.address, that.address)) &&
                    (Intrinsics.areEqual(this.phone, that.phone)) &&
                    (Intrinsics.areEqual(this.mobile, that.mobile)) &&
                    (Intrinsics.areEqual(this.email, that.email));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the eight fields with a multiplier of 31 and null as 0, so two default venues
        // built by Category for missing JSON hash alike and compare equal.
        int result = box != null ? box.hashCode() : 0;
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Venue(box=" + box + ", region=" + region + ", area=" + area + ", city=" + city + ", address=" + address + ", phone=" + phone + ", mobile=" + mobile + ", email=" + email + ")";
    }
}
