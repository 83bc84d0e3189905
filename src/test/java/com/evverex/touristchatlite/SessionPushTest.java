/*
 * Exercises, under Robolectric, how a stored Facebook token becomes a backend session, how the
 * push token is registered, and where chat pushes end up: in an open chat or in a notification.
 * Each test starts a seeded backend, and system properties supply the push token and the token the
 * Facebook login yields. tearDown clears those properties, points app.server back at the backend
 * and wipes the stored user keys, so every test starts signed out. Pushes travel through the
 * static chatMessages live data on MyFirebaseMessagingService, so setUp first removes observers
 * that earlier tests left on it.
 */
package com.evverex.touristchatlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import app.location.PreferenceStore;
import app.session.FacebookTokenProvider;

import backend.BackendServer;

import com.evverex.touristchatlite.chat.Chat;
import com.evverex.touristchatlite.main.BottomNavActivity;
import com.facebook.login.LoginManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shell.Phone;
import testutil.Backend;
import testutil.Firebase;
import testutil.Internals;

/** The backend session behind the Facebook sign-in, push token registration and chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class SessionPushTest {
    /**
     * The Robolectric application, used for the preference store, the session calls and the
     * notification manager lookup.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so that its url can put app.server back after a test has
        // broken it.
        backend = Backend.start();
        prefs = PreferenceStore.getInstance(app);
        // Later assertions compare the backend's record for each user against push-token-1.
        System.setProperty("app.push.token", "push-token-1");
        System.setProperty("app.facebook.token", "seed-fb-token-anna");
        // Robolectric keeps app statics between tests: screens earlier tests left open still observe pushes
        for (Observer o : Internals.observers(MyFirebaseMessagingService.chatMessages))
            MyFirebaseMessagingService.chatMessages.removeObserver(o);
    }

    @After
    public void tearDown() {
        System.clearProperty("app.push.token");
        System.clearProperty("app.facebook.token");
        // app.server is restored rather than cleared, because some tests point it at port 1 so
        // that every login fails; the next test must not inherit that address.
        System.setProperty("app.server", backend.url());
        LoginManager.getInstance().logOut();
        // Setting each key to null erases the session, so getString with a default returns the
        // default again in the next test.
        for (String key : new String[]{"facebookAccessToken", "infoUser", "userId", "publicNick"}) prefs.setValue(key, null);
    }

    @Test
    public void theFirstBackendCallLogsInStoresTheUserAndRegistersThePushToken() throws Exception {
        // Walks the whole user path: the splash hands over to the bottom navigation, the profile
        // tab's button signs in, and opening the chats tab makes the first backend call.
        Phone phone = new Phone().open(SplashScreen.class, null);
        assertTrue(phone.waitFor(5, () -> phone.top() instanceof BottomNavActivity));
        phone.tap("navigation_profile");
        phone.tap("loginButton");
        phone.tap("navigation_chats");
        // Registration runs in the background, so the backend's record for u1001 is polled for up
        // to ten seconds.
        assertTrue(phone.waitFor(10, () -> "push-token-1".equals(backend.pushToken("u1001"))));
        assertEquals("u1001", prefs.preferences.getString("userId", null));
        assertEquals("Anna", prefs.preferences.getString("publicNick", null));
        // infoUser holds the whole user JSON, and the Facebook display name sits under
        // facebook.name.
        assertEquals("Anna Example", new JSONObject(prefs.preferences.getString("infoUser", "{}")).getJSONObject("facebook").getString("name"));
        assertNotNull(FacebookTokenProvider.getCachedAccessToken());
    }

    @Test
    public void theSessionIsCachedAndABlankPublicNickFallsBackToTheFacebookName() {
        prefs.setValue("facebookAccessToken", "seed-fb-token-carla");
        // The first call logs in with the stored token and writes userId and publicNick as a side
        // effect.
        String session = FacebookTokenProvider.getAccessToken(app);
        assertEquals("u1003", prefs.preferences.getString("userId", null));
        // Carla's public nick is blank in the seed, so the stored nick is her Facebook name.
        assertEquals("Carla Example", prefs.preferences.getString("publicNick", null));
        System.setProperty("app.server", "http://127.0.0.1:1"); // no login could succeed now
        // No login can reach a server now, so getting the same value proves it comes from the
        // cache.
        assertEquals(session, FacebookTokenProvider.getAccessToken(app));
    }

    @Test
    public void noStoredTokenOrAFailedLoginGivesNullAndCachesNothing() {
        assertNull(FacebookTokenProvider.getAccessToken(app));
        prefs.setValue("facebookAccessToken", ""); // the backend refuses an empty token
        assertNull(FacebookTokenProvider.getAccessToken(app));
        prefs.setValue("facebookAccessToken", "seed-fb-token-anna");
        System.setProperty("app.server", "http://127.0.0.1:1"); // the backend unreachable
        assertNull(FacebookTokenProvider.getAccessToken(app));
        // A failed login leaves neither a cached token nor a stored userId, so no half signed-in
        // state is left behind.
        assertNull(FacebookTokenProvider.getCachedAccessToken());
        assertNull(prefs.preferences.getString("userId", null));
        System.setProperty("app.server", backend.url());
        assertNotNull(FacebookTokenProvider.getAccessToken(app)); // a later call tries again
        assertEquals("u1001", prefs.preferences.getString("userId", null));
    }

    @Test
    public void aNewPushTokenIsRegistered() {
        prefs.setValue("facebookAccessToken", "seed-fb-token-bruno");
        Phone phone = new Phone();
        // Getting the session also registers push-token-1 for u1002, which the next line waits
        // for.
        assertNotNull(FacebookTokenProvider.getAccessToken(app));
        assertTrue(phone.waitFor(5, () -> "push-token-1".equals(backend.pushToken("u1002"))));
        // A service built by Robolectric receives a token change and must send it to the backend,
        // replacing the old one.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("push-token-2");
        assertTrue(phone.waitFor(5, () -> "push-token-2".equals(backend.pushToken("u1002"))));
    }

    @Test
    public void aChatPushReachesTheOpenChatLiveAndOnceItClosesBecomesANotification() {
        prefs.setValue("facebookAccessToken", "seed-fb-token-anna");
        // Signed in as Anna, with the chat opened against partner u1002.
        Phone phone = new Phone().open(Chat.class, new Intent().putExtra("senderId", "u1002"));
        assertTrue(phone.waitFor(5, () -> phone.find("Hello, is the cafe open on Sunday?") != null));
        // t "2" marks a chat push, and inbox names the conversation partner the open chat compares
        // against.
        Firebase.push("t", "2", "inbox", "u1002", "title", "Bruno", "message", "See you at nine");
        assertTrue(phone.waitFor(5, () -> phone.find("See you at nine") != null));
        // While the chat is open the push is shown live, and no notification is posted.
        assertEquals(0, notifications().size());

        phone.back();
        // Back finishes the only activity, so nothing on screen observes the next push.
        assertNull(phone.top());
        Firebase.push("t", "2", "inbox", "u1002", "title", "Bruno", "message", "Are you there?");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The notification uses the chat channel, takes its title and text from the push, and
        // tapping it starts SplashScreen.
        assertEquals("chat", n.getChannelId());
        assertEquals("Bruno", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Are you there?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushesOfAnotherTypeAndEmptyPushesAreDropped() {
        // The current value is captured so the test can show that neither push reached the live
        // data.
        Object before = MyFirebaseMessagingService.chatMessages.getValue();
        Firebase.push("t", "1", "inbox", "u1002", "title", "Bruno", "message", "Not a chat");
        // A push with no fields at all.
        Firebase.push();
        // Idling a fifth of a second lets any handling of the two pushes run before the checks.
        new Phone().idle(0.2);
        assertEquals(0, notifications().size());
        assertEquals(before, MyFirebaseMessagingService.chatMessages.getValue());
    }

    /**
     * Every notification posted so far, read from Robolectric's shadow of the notification
     * manager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
