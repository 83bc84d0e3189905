/*
 * Looks up the device's public IP address, then the coordinates for that address, storing latitude
 * and longitude in ApiClient's static fields before moving from the splash screen to the main
 * screen. The two HTTP calls run in order on one client: the first JSON reply supplies "ip", which
 * becomes part of the second request's path, and the second reply supplies the coordinates. An
 * Exception at any step is reported through Outline and swallowed, so the switch to
 * BottomNavActivity still happens and the coordinates keep whatever values they had.
 */
package app.session;

import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.evverex.touristchatlite.SplashScreen;
import com.evverex.touristchatlite.main.BottomNavActivity;

import app.api.ApiClient;

import app.util.Outline;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

// To get location off of splash activity
public final class SplashLocationTask implements Runnable {
    /**
     * Supplies the UI thread, serves as the context for the next activity and is finished at the
     * end.
     */
    public final SplashScreen splashScreen;

    public SplashLocationTask(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public final void run() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder ipRequestBuilder = new Request.Builder();
            ipRequestBuilder.url(ApiClient.server("https://api.ipify.org") + "/?format=json");
            // execute blocks until the response arrives, so run has to be called off the main
            // thread.
            ResponseBody responseIp = FirebasePerfOkHttpClient.execute(client.newCall(ipRequestBuilder.build())).body();
            if (responseIp != null) {
                // If the reply has no "ip" field, get returns null and asText throws, which ends
                // up in the catch below with no location request made.
                String ip = new ObjectMapper().readTree(responseIp.source().readUtf8()).get("ip").asText();
                Request.Builder locationRequestBuilder = new Request.Builder();
                locationRequestBuilder.url(ApiClient.server("https://api.ipstack.com") + "/" + ip + "?access_key=YOUR_IPSTACK_ACCESS_KEY");
                ResponseBody responseLocation = FirebasePerfOkHttpClient.execute(client.newCall(locationRequestBuilder.build())).body();
                if (responseLocation != null) {
                    JsonNode root = new ObjectMapper().readTree(responseLocation.source().readUtf8());
                    // asDouble yields 0.0 for a JSON null or non-numeric node, so a reply without
                    // usable coordinates stores 0.0 rather than failing.
                    ApiClient.latitude = root.get("latitude").asDouble();
                    ApiClient.longitude = root.get("longitude").asDouble();
                }
            }
        } catch (Exception e) {
            Outline.reportException(e, e);
        }

        // Starting and finishing activities must happen on the main thread; finishing keeps the
        // splash screen out of the back stack.
        splashScreen.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent(splashScreen, BottomNavActivity.class);
                splashScreen.startActivity(intent);
                splashScreen.finish();
            }
        });
    }
}
