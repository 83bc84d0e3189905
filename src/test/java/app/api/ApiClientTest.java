/*
 * Checks that API calls made with a stored Facebook token return null and change nothing when sent
 * to a backend that never issued a session for that token. Setup starts a backend and stores the
 * token. Teardown clears the stored user keys and points app.server back at the first backend.
 */
package app.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.location.PreferenceStore;
import app.session.FacebookTokenProvider;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Backend;

/** The app's API calls against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start();
        PreferenceStore.getInstance(app).setValue("facebookAccessToken", "seed-fb-token-anna");
    }

    @After
    public void signOut() {
        for (String key : new String[]{"facebookAccessToken", "infoUser", "userId", "publicNick"})
            PreferenceStore.getInstance(app).setValue(key, null);
        // Restores the server property, which the test moved to a second backend that has already
        // been stopped.
        System.setProperty("app.server", backend.url());
    }

    @Test
    public void aSessionTheBackendNeverIssuedGivesNull() throws Exception {
        assertNotNull(FacebookTokenProvider.getAccessToken(app));
        BackendServer other = BackendServer.start(0);
        try {
            System.setProperty("app.server", other.url());
            assertNull(ApiClient.sendMessage(app, "u1002", "Hi", null));
            assertNull(ApiClient.updatePushToken(app, "push-abc"));
            // Null here shows that the push token never reached the second backend's records for
            // u1001.
            assertNull(other.pushToken("u1001"));
        } finally {
            other.stop();
        }
    }
}
