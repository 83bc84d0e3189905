package testutil;

import backend.BackendServer;

/**
 * A fresh backend replacement for each test, with app.server pointed at it, as the start does. Robolectric keeps the
 * app's statics between tests, so the app's process-wide state starts afresh too, as on a newly started phone.
 */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        System.setProperty("app.server", server.url());
        resetApp();
        return server;
    }

    /** The app's process-wide state afresh: preferences, Facebook token, and the cached session (a fresh backend knows none). */
    public static void resetApp() throws Exception {
        app.location.PreferenceStore.instance = null;
        com.facebook.AccessToken.setCurrentAccessToken(null);
        java.lang.reflect.Field cached = app.session.FacebookTokenProvider.class.getDeclaredField("cachedAccessToken");
        cached.setAccessible(true);
        cached.set(null, null);
    }
}
