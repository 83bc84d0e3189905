/*
 * Tests the chats tab. chatsTab signs in, makes any listed backend paths fail, opens the app from
 * the splash and taps the chats tab; rows reads the ChatRow list from the RecyclerView's adapter,
 * or an empty list before one exists, so size polls never throw. The tests cover order and unread
 * marks, the picture fallback shared by list and chat, reloading by pull and by push, and the
 * empty, signed-out and error states. tearDown resets ChatSession between tests.
 */
package com.evverex.touristchatlite.main.ui.chats;

import static org.junit.Assert.*;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatViewModel;
import app.chat.GetUserCoroutine;
import app.chat.list.ChatListAdapter;
import app.chat.model.ChatRow;

import com.evverex.touristchatlite.MyFirebaseMessagingService;
import com.evverex.touristchatlite.SplashScreen;
import com.evverex.touristchatlite.chat.Chat;

import java.util.*;

import kotlin.Unit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.Phone;
import testutil.Backend;
import testutil.ChatSession;
import testutil.Firebase;
import testutil.Internals;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    @After
    public void tearDown() throws Exception {
        ChatSession.reset();
    }

    static Phone chatsTab(String fbToken, String... failing) throws Exception {
        ChatSession.signIn(fbToken);
        ChatSession.failing.addAll(Arrays.asList(failing));
        Phone phone = new Phone().open(SplashScreen.class, null);
        // Waits for the bottom navigation before tapping its chats tab.
        phone.waitFor(15, () -> phone.find("navigation_chats") != null);
        phone.tap("navigation_chats");
        return phone;
    }

    static List<ChatRow> rows(Phone phone) {
        RecyclerView list = (RecyclerView) phone.find("listOfChats");
        // Before the list or its adapter exists the answer is empty instead of an exception.
        return list == null || list.getAdapter() == null ? List.of() : ((ChatListAdapter) list.getAdapter()).chats;
    }

    @Test
    public void aUserWithTwoChatsSeesBothNewestFirst() throws Exception {
        Backend.start();
        // A guest writes to Anna, giving her a second chat besides the seeded one with Bruno.
        ChatSession.message("guest-token-1", "u1001", "Hi Anna");
        ChatSession.message("guest-token-1", "u1001", "Are you there?"); // two unread: still one " * " row
        Phone phone = chatsTab("seed-fb-token-anna");
        // The guest's chat is newer than Bruno's, so it sorts first.
        assertTrue(phone.waitFor(15, () -> rows(phone).size() == 2));
        assertTrue(rows(phone).get(0).name.startsWith("Guest "));
        // An unread chat shows its name followed by " * ".
        assertNotNull(phone.find(rows(phone).get(0).name + " * "));
        assertNotNull(phone.find("Bruno * "));
        assertNotNull(phone.find("30 minutes ago"));
    }

    @Test
    public void thePictureFallsBackToGoogleThenFacebookInListAndChat() throws Exception {
        // u5 has no public nick: an empty name in list and chat
        ChatSession.startBackend("{'users':[{'id':'u3','publicNick':'Pia','picture':'p3','google':{'picture':'g3'}},"
                + "{'id':'u4','publicNick':'Gil','google':{'picture':'g4'},'facebook':{'id':'7'}},{'id':'u5','picture':'p5'}],'messages':["
                + "{'sender':'u3','receiver':'u1001','ago':10},{'sender':'u1001','receiver':'u4','ago':20},"
                + "{'sender':'u5','receiver':'u1001','ago':3600}]}");
        Phone phone = chatsTab("seed-fb-token-anna");
        assertTrue(phone.waitFor(15, () -> rows(phone).size() == 4));
        // u3's own picture wins over Google, u4 falls back to Google, Bruno to a Graph picture
        // built from his Facebook id, and u5 keeps his own.
        String[] pictures = {"p3", "g4", "https://graph.facebook.com/100000000001002/picture?type=square&type=large", "p5"};
        for (int i = 0; i < 4; i++) {
            ChatRow row = rows(phone).get(i);
            assertEquals(pictures[i], row.picture);
            // The chat view model has to resolve the same name and picture the list shows.
            ChatViewModel model = new ChatViewModel(phone.top(), row.id);
            new GetUserCoroutine(model, phone.top(), row.id, null).invokeSuspend(Unit.INSTANCE);
            phone.idle(0.1);
            assertEquals(new ChatViewModel.User(row.name, pictures[i]), model.userData.getValue());
        }
    }

    @Test
    public void anUnreadChatIsBoldUntilOpenedAndComingBackReloads() throws Exception {
        Backend.start();
        Phone phone = chatsTab("seed-fb-token-anna");
        assertTrue(phone.waitFor(15, () -> phone.find("Bruno * ") != null));
        // Bold until opened; after going back the list reloads and shows the plain name in the
        // default typeface.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) phone.find("Bruno * ")).getTypeface());
        phone.tap("Bruno * ");
        assertEquals("u1002", ((Chat) phone.top()).senderId);
        assertTrue(phone.waitFor(15, () -> phone.find("Hello, is the cafe open on Sunday?") != null));
        phone.back();
        assertTrue(phone.waitFor(15, () -> phone.find("Bruno") != null));
        assertEquals(Typeface.DEFAULT, ((TextView) phone.find("Bruno")).getTypeface());
    }

    @Test
    public void pullToRefreshAndAPushReloadUntilTheTabIsLeft() throws Exception {
        Backend.start();
        // Counted first, so the end can show that the tab removes the observer it added.
        int before = Internals.observers(MyFirebaseMessagingService.chatMessages).size();
        Phone phone = chatsTab("seed-fb-token-anna");
        assertTrue(phone.waitFor(15, () -> rows(phone).size() == 1));
        ChatSession.message("guest-token-2", "u1001", "one");
        // Internals.pull starts the swipe refresh, which fetches the new guest chat.
        Internals.pull(phone.find("swipeRefresh"));
        assertTrue(phone.waitFor(15, () -> rows(phone).size() == 2));
        ChatSession.message("guest-token-3", "u1001", "two");
        // The push names another inbox, yet any chat push reloads the whole list.
        Firebase.push("t", "2", "inbox", "someone", "message", "two");
        assertTrue(phone.waitFor(15, () -> rows(phone).size() == 3));
        phone.tap("navigation_home"); // the list's push observer goes with it
        assertEquals(before, Internals.observers(MyFirebaseMessagingService.chatMessages).size());
    }

    @Test
    public void noSessionEmptyInboxAndFailedInfo() throws Exception {
        Backend.start();
        Phone phone = chatsTab(null);
        // Signed out, the tab offers a button that leads to the Facebook login.
        phone.tap("loginWithFacebook");
        assertNotNull(phone.find("loginButton"));
        Phone empty = chatsTab("guest-token-4");
        assertTrue(empty.waitFor(15, () -> empty.find("No chats yet") != null));
        // With user/info failing, the tab shows the server error and no list.
        Phone failed = chatsTab("seed-fb-token-anna", "user/info");
        assertTrue(failed.waitFor(15, () -> failed.find("Server error, try again later") != null));
        assertNull(failed.find("listOfChats"));
    }
}
