/*
 * Lets chat tests sign in and break single app calls: signIn clears the app's state and installs a
 * ServiceFactory whose client unzips each request's gzip JSON body and answers HTTP 500 itself
 * when its "entity/method" is in failing, else passes the request on. Tests fill failing after
 * signIn, since signIn clears it. startBackend appends arrays to the shipped seed, and message
 * logs a user in and posts straight to rapi.php, outside the app.
 */
package testutil;

import app.api.ServiceFactory;
import app.location.PreferenceStore;

import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.*;

import java.io.*;
import java.net.*;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.*;

import okhttp3.*;

import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/** A Facebook session for the chat tests, calls to the backend beside the app, and app calls made to fail. */
public final class ChatSession {
    static final ObjectMapper M = new ObjectMapper();
    /** "entity/method" of the app's rapi calls that get HTTP 500 instead of reaching the backend. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();

    /** Signs in with the Facebook token (null: signed out), with a fresh session and preferences. */
    public static void signIn(String fbToken) throws Exception {
        reset();
        ServiceFactory.instance = new ServiceFactory() {
            @Override
            public synchronized Retrofit getService(String baseUrl) {
                return super.getService(baseUrl).newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    okio.Buffer body = new okio.Buffer();
                    chain.request().body().writeTo(body);
                    JsonNode req = M.readTree(new GZIPInputStream(body.inputStream()));
                    if (!failing.contains(req.path("entity").asText() + "/" + req.path("method").asText()))
                        return chain.proceed(chain.request());
                    // The 500 is built here, so the backend never sees a failing call.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500)
                            .message("failed").body(ResponseBody.create(null, "")).build();
                }).build()).build();
            }
        };
        // With a null token the intercepting factory is still installed; only no one is signed in.
        if (fbToken == null) return;
        AccessToken.setCurrentAccessToken(new AccessToken(fbToken, "fb"));
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setValue("facebookAccessToken", fbToken);
    }

    public static void reset() throws Exception {
        failing.clear();
        ServiceFactory.instance = null;
        Backend.resetApp();
    }

    /** Starts the backend with the seed plus the given array items (quotes written as '). */
    public static void startBackend(String extraSeed) throws Exception {
        ObjectNode seed = Backend.seed();
        // For example "{'posts':[{'id':'p9'}]}" is read as JSON and its item appended to the
        // seed's posts array, which is created if missing.
        M.readTree(extraSeed.replace('\'', '"')).fields()
                .forEachRemaining(e -> seed.withArray(e.getKey()).addAll((ArrayNode) e.getValue()));
        Backend.start(seed);
    }

    /** The user of the Facebook token sends a message to the user id, straight to the backend. */
    public static void message(String fbToken, String to, String text) throws Exception {
        // Every ' becomes " before sending and the token, id and text are pasted in unescaped, so
        // they must hold no quotes.
        String session = api("{'entity':'login','method':'login','auth':{'access_token':'" + fbToken + "'}}")
                .path("data").path("access_token").asText();
        api("{'entity':'messages','method':'post','id':'" + to + "','data':{'text':'" + text
                + "'},'auth':{'access_token':'" + session + "'}}");
    }

    static JsonNode api(String json) throws Exception {
        URLConnection c = new URL(System.getProperty("app.server") + "/api/v2/rapi.php").openConnection();
        c.setDoOutput(true);
        // The gzip stream is closed before the response is read, which finishes the compressed
        // body.
        try (OutputStream out = new GZIPOutputStream(c.getOutputStream())) {
            out.write(json.replace('\'', '"').getBytes("UTF-8"));
        }
        return M.readTree(c.getInputStream());
    }
}
