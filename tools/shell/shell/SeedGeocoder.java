/*
 * Stands in for Android's Geocoder under Robolectric: each reverse lookup reads the seed JSON
 * file, picks the entry in its "places" array closest to the given coordinates, and returns it as
 * a single Address, or an empty list when there are no places.
 */
package shell;

import android.location.Address;
import android.location.Geocoder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoder (a Google service behind Android's Geocoder): answers with the place nearest to the coordinates
 * from the "places" table of the backend replacement's seed data (app.server.seed, as the backend reads it).
 */
@Implements(Geocoder.class)
public class SeedGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        JsonNode nearest = null;
        double best = Double.MAX_VALUE;
        // The system property lets tests point at another seed file; the default path is resolved
        // against the working directory.
        File seed = new File(System.getProperty("app.server.seed", "stubs/backend/seed.json"));
        for (JsonNode place : new ObjectMapper().readTree(seed).path("places")) {
            double dLat = place.path("lat").asDouble() - latitude;
            // Scaling by cos(latitude) makes a longitude degree shrink toward the poles, e.g. at
            // 60° latitude it counts as 0.5.
            double dLon = (place.path("lon").asDouble() - longitude) * Math.cos(Math.toRadians(latitude));
            // Squared distance keeps the same order as true distance, so no square root is needed;
            // on ties the earlier place wins because the comparison is strict.
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        // Reached when "places" is missing or empty.
        if (nearest == null) return List.of();
        Address address = new Address(Locale.getDefault());
        address.setLocality(nearest.path("locality").asText());
        address.setSubAdminArea(nearest.path("subAdminArea").asText());
        address.setCountryCode(nearest.path("countryCode").asText());
        return List.of(address);
    }
}
