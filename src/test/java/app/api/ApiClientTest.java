package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.location.PreferenceStore;
import app.session.FacebookTokenProvider;

import backend.BackendServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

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
        System.setProperty("app.server", backend.url());
    }

    @Test
    public void loginTurnsAFacebookTokenIntoTheSameUserAndAFreshSession() {
        JsonNode first = ApiClient.loginWithFacebook("seed-fb-token-anna");
        JsonNode again = ApiClient.loginWithFacebook("seed-fb-token-anna");
        assertEquals(0, first.get("errorCode").asInt());
        assertEquals("u1001", first.at("/data/info/id").asText());
        assertEquals("Anna", first.at("/data/info/publicNick").asText());
        assertEquals("u1001", again.at("/data/info/id").asText());
        assertNotEquals(first.at("/data/access_token").asText(), again.at("/data/access_token").asText());
        // a token never seen before becomes a new user, the same one each time
        String newcomer = ApiClient.loginWithFacebook("unseen-token").at("/data/info/id").asText();
        assertEquals(newcomer, ApiClient.loginWithFacebook("unseen-token").at("/data/info/id").asText());
        assertNotEquals("u1001", newcomer);
    }

    @Test
    public void sendMessageAnswersTheConversationWithTheNewMessage() {
        ArrayNode conversation = ApiClient.sendMessage(app, "u1002", "Yes, from nine", null);
        assertEquals(2, conversation.size());
        assertEquals("Hello, is the cafe open on Sunday?", conversation.get(0).at("/payload/text").asText());
        JsonNode sent = conversation.get(1);
        assertEquals("Yes, from nine", sent.at("/payload/text").asText());
        assertEquals("u1001", sent.get("sender").asText());
        assertEquals("u1002", sent.get("receiver").asText());
    }

    @Test
    public void updatePushTokenRegistersTheTokenForTheUser() {
        JsonNode data = ApiClient.updatePushToken(app, "push-abc");
        assertEquals("push-abc", data.get("token").asText());
        assertEquals("push-abc", backend.pushToken("u1001"));
    }

    @Test
    public void aSessionTheBackendNeverIssuedGivesNull() throws Exception {
        assertNotNull(FacebookTokenProvider.getAccessToken(app));
        BackendServer other = BackendServer.start(0);
        try {
            System.setProperty("app.server", other.url());
            assertNull(ApiClient.sendMessage(app, "u1002", "Hi", null));
            assertNull(ApiClient.updatePushToken(app, "push-abc"));
            assertNull(other.pushToken("u1001"));
        } finally {
            other.stop();
        }
    }
}
