/*
 * Location helpers on top of Android's Location and Geocoder: distance from the shared ApiClient
 * position, mapping language codes to Locale objects, and reverse-geocoding coordinates into an
 * Address or into fields of a JSON node. The JSON helpers read lat and lon from an ObjectNode and
 * write their results back into that same node, so callers pass the node they want enriched.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import app.api.ApiClient;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.fasterxml.jackson.databind.node.FloatNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocationUtils {

    public static final ObjectMapper mapper = new ObjectMapper();


    /**
     * Returns the distance in metres computed by Location.distanceTo, as a float widened to
     * double, from ApiClient.latitude/longitude to the node's lat/lon, and stores it in the node
     * as distance, overwriting any earlier value.
     */
    public static final double computeDistance(ObjectNode gps){
        double lat=gps.get("lat").asDouble();
        double lon=gps.get("lon").asDouble();
        final Location locationA = new Location("");
        locationA.setLatitude(ApiClient.latitude);
        locationA.setLongitude(ApiClient.longitude);

        final Location locationB = new Location("");
        locationB.setLatitude(lat);
        locationB.setLongitude(lon);

        float distance = locationA.distanceTo(locationB);
        FloatNode distanceNode=new FloatNode(distance);
        gps.set("distance",distanceNode);
        return distance;
    }

    /**
     * Maps a language code, sometimes with region, to a Locale with a fixed country: "en" gives
     * the UK locale while "en-US" gives US, and both "it" and "it-IT" give Italy.
     */
    public static final Locale toLocale(String lang){
        Locale locale;
        switch (lang){
            case "in":
                locale = new Locale("in","IN");
                break;
            case "tr":
                locale = new Locale("tr","TR");
                break;
            case "ms":
                locale = new Locale("ms","MY");
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "it":
                locale = Locale.ITALY;
                break;
            case "de":
                locale = Locale.GERMANY ;
                break;
            case "en-US":
                locale = new Locale("en", "US");
                break;
            case "zh":
                locale = Locale.CHINA;
                break;
            case "fr":
                locale = Locale.FRANCE;
                break;
            case "it-IT":
                locale = Locale.ITALY;
                break;
            case "en-PH":
                locale = new Locale("en", "PH");
                break;
            case "en":
                locale = Locale.UK;
                break;
            case "ru":
                locale = new Locale("ru","RU");
                break;
            case "es":
                locale = new Locale("es","ES");
                break;
            // Unknown codes are reported to Crashlytics and kept as a language-only locale, e.g.
            // "pt" gives Locale("pt", "").
            default:
                FirebaseCrashlytics.getInstance().recordException(new Exception("Lingua non trovata  \""+lang+"\""));
                locale = new Locale(lang,"");
                break;
        }
        return locale;

    }
    /**
     * Returns the first match for the coordinates, or null when the geocoder finds none; an
     * IOException reaches the caller, unlike fillAddressFields, which records failures itself.
     */
    public static final Address reverseGeocode(Context context,double latitude,double longitude) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    public static final void fillAddressFields(Context context,ObjectNode gpsNode){
        try{
            double lat=gpsNode.get("lat").asDouble();
            double lon=gpsNode.get("lon").asDouble();
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            // An empty result leaves the node unchanged.
            if (!addresses.isEmpty()) {
                // Locality is preferred. Without it, the feature name is used, or the country name
                // when the feature name is blank.
                if (addresses.get(0).getLocality()==null){
                    // Example: no locality, feature name "Harbour" and country "Italy" give
                    // locality Harbour and subAdminArea Italy; with a blank feature name only
                    // locality Italy is written.
                    if (StringsKt.isBlank(addresses.get(0).getFeatureName())) {
                        gpsNode.put("locality", addresses.get(0).getCountryName());
                    }else {
                        gpsNode.put("locality", addresses.get(0).getFeatureName());
                        if (!StringsKt.isBlank(addresses.get(0).getCountryName())) {
                            gpsNode.put("subAdminArea",addresses.get(0).getCountryName());
                        }
                    }
                }else {
                    gpsNode.put("locality", addresses.get(0).getLocality());
                    // subAdminArea is written even when the address has none, which puts a JSON
                    // null in the node.
                    gpsNode.put("subAdminArea",addresses.get(0).getSubAdminArea());
                }
            }
        }catch (Exception e){
            // Any failure, including a missing lat or lon, is recorded, and whatever was already
            // written stays in the node.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
