package testutil;

import backend.BackendServer;

/** A fresh backend replacement for each test, with app.server pointed at it, as the start does. */
public final class Backend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server != null) server.stop();
        server = BackendServer.start(0);
        System.setProperty("app.server", server.url());
        // A fresh backend knows no sessions: the app's cached one (static, kept between tests) is void
        java.lang.reflect.Field cached = app.session.FacebookTokenProvider.class.getDeclaredField("cachedAccessToken");
        cached.setAccessible(true);
        cached.set(null, null);
        return server;
    }
}
