/*
 * Holds at most one running BackendServer in a static: start stops the previous one, starts
 * another on a free port, points app.server at its URL and clears the app's statics; start(seed)
 * routes a given seed through a temporary file.
 */
package testutil;

import backend.BackendServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;

/**
 * A fresh backend replacement for each test, with app.server pointed at it, as the start does. Robolectric keeps the
 * app's statics between tests, so the app's process-wide state starts afresh too, as on a newly started phone.
 */
public final class Backend {
    private static final ObjectMapper M = new ObjectMapper();
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        System.setProperty("app.server", server.url());
        resetApp();
        return server;
    }

    /** Starts it on the given seed data instead of the one it ships. */
    public static BackendServer start(JsonNode seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        M.writeValue(file, seed);
        // BackendServer reads app.server.seed only while it is constructed, so clearing it
        // afterwards keeps later starts on the shipped seed.
        System.setProperty("app.server.seed", file.getPath());
        try {
            return start();
        } finally {
            System.clearProperty("app.server.seed");
        }
    }

    /** The seed data it ships, to change. */
    public static ObjectNode seed() throws Exception {
        return (ObjectNode) M.readTree(new File("stubs/backend/seed.json"));
    }

    /** The app's process-wide state afresh: preferences, Facebook token, and the cached session (a fresh backend knows none). */
    public static void resetApp() throws Exception {
        app.location.PreferenceStore.instance = null;
        com.facebook.AccessToken.setCurrentAccessToken(null);
        // Set through reflection with a null target, which works because the field is static.
        java.lang.reflect.Field cached = app.session.FacebookTokenProvider.class.getDeclaredField("cachedAccessToken");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
