/*
 * Tests the one-to-one chat screen, its view model and coroutines, and the adapter that draws
 * message rows. chatWith opens Chat for a partner id and waits until messages and the partner's
 * nick have loaded. send types into the input, taps send and returns the newest Message from the
 * view model, whose sent and failed flags the tests then poll. ChatSession signs in with a seed
 * token and can make chosen backend paths fail, and tearDown resets it so neither a failure nor a
 * sign-in carries over. icon reports which status drawable a row shows, or 0 when none is visible.
 */
package com.evverex.touristchatlite.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import app.chat.*;
import app.location.PreferenceStore;

import com.evverex.she.hire.tbf.R;

import java.util.*;

import kotlin.Unit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import shell.Phone;
import testutil.Backend;
import testutil.ChatSession;
import testutil.Firebase;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @After
    public void tearDown() throws Exception {
        ChatSession.reset();
    }

    static Phone chatWith(String partner) {
        Phone phone = new Phone().open(Chat.class, new Intent().putExtra("senderId", partner));
        Chat chat = (Chat) phone.top();
        // The wait's result is ignored; callers assert on the content they need afterwards.
        phone.waitFor(15, () -> chat.adapter.getCount() > 0 && chat.adapter.otherNick != null);
        return phone;
    }

    static Message send(Phone phone, String text) {
        phone.type("chatInput", text);
        phone.tap("chatSend");
        List<Message> messages = ((Chat) phone.top()).viewModel.messages;
        // The message just sent is the last one in the view model's list.
        return messages.get(messages.size() - 1);
    }

    // The list row on screen that shows the text
    static View row(Phone phone, String text) {
        View v = phone.find(text);
        while (v != null && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    static int icon(View row) {
        ImageView status = row.findViewById(R.id.spuntaSentMessage);
        // getCreatedFromResId gives the resource the drawable was loaded from, so callers compare
        // it with R.drawable ids.
        return status.getVisibility() == View.VISIBLE ? shadowOf(status.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void thePartnerSeesTheSentMessage() throws Exception {
        Backend.start();
        ChatSession.signIn("seed-fb-token-anna");
        Phone anna = chatWith("u1002");
        assertNotNull(anna.find("Bruno"));
        Message sent = send(anna, "Ciao Bruno");
        // The spunta icon marks a delivered message.
        assertTrue(anna.waitFor(20, () -> sent.sent && icon(row(anna, "Ciao Bruno")) == R.drawable.spunta));
        // Signs in as Bruno on the same backend, which still holds Anna's message.
        ChatSession.signIn("seed-fb-token-bruno");
        Phone bruno = chatWith("u1001");
        assertTrue(bruno.waitFor(15, () -> bruno.find("Ciao Bruno") != null));
    }

    @Test
    public void aFailedSendIsRetriedAndLeavingWithAPendingOneAsks() throws Exception {
        Backend.start();
        ChatSession.signIn("seed-fb-token-anna");
        // Every post of a message fails until the list is cleared below.
        ChatSession.failing.add("messages/post");
        Phone phone = chatWith("u1002");
        Message message = send(phone, "Are you there?");
        // A pending message shows a progress spinner in its row.
        assertTrue(row(phone, "Are you there?").findViewById(R.id.progressSendMessage).isShown());
        assertTrue(phone.waitFor(20, () -> message.failed && icon(row(phone, "Are you there?")) == R.drawable.error));
        ChatSession.failing.clear();
        ListView list = (ListView) phone.find("chatList");
        // Clicking the failed row sends it again, now that posting works.
        list.performItemClick(row(phone, "Are you there?"), 1, 1);
        assertTrue(phone.waitFor(15, () -> !message.failed && icon(row(phone, "Are you there?")) == R.drawable.spunta));

        Message bye = send(phone, "Bye");
        phone.back();
        // Leaving while a message is still pending brings up a warning; Exit finishes the chat
        // anyway.
        assertNotNull(phone.find("Some messages have not been sent yet and will be lost."));
        phone.tap("Exit");
        assertNull(phone.top());
        assertTrue(phone.waitFor(20, () -> bye.sent)); // the send goes on
    }

    @Test
    public void withoutSessionTheErrorIsPostedOnceAndItsDialogFinishesTheChat() throws Exception {
        Backend.start();
        // Signing in with null leaves the app with no session.
        ChatSession.signIn(null);
        Phone phone = new Phone().open(Chat.class, new Intent().putExtra("senderId", "u1002"));
        assertTrue(phone.waitFor(15, () -> phone.find("Server error, try again later") != null));
        phone.tap("OK");
        assertNull(phone.top());
        // Both fetches fail: one error, and none in a chat with oneself
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).setValue("userId", "u1001");
        for (String partner : new String[]{"u1002", "u1001"}) {
            ChatViewModel model = new ChatViewModel(context, partner);
            List<Boolean> posted = new ArrayList<>();
            model.errorData.observeForever(posted::add);
            // invokeSuspend runs each fetch on the spot, and idling the main looper delivers what
            // it posts.
            new GetChatCoroutine(model, context, partner, null).invokeSuspend(Unit.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
            new GetUserCoroutine(model, context, partner, null).invokeSuspend(Unit.INSTANCE);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(model.errorSent);
            // With u1002 both fetches fail but errorSent lets only one error through; with the
            // user's own id errorSent is set and nothing is posted.
            assertEquals(partner.equals("u1002") ? 1 : 0, posted.size());
        }
    }

    @Test
    public void theAdapterBindsOwnAndOtherRowsWithDateHeaders() throws Exception {
        ChatSession.signIn(null);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).setValue("userId", "u1001");
        PreferenceStore.getInstance(context).setValue("infoUser", "{\"id\":\"u1001\"}");
        // sender, seconds, sent, failed; then the expected date header, left avatar and status icon
        Object[][] rows = {{"u1002", 0, true, false, true, true, R.drawable.spunta},
                {"u1001", 60, true, false, false, false, R.drawable.spunta},
                {"u1001", 86400, true, true, true, false, R.drawable.error},
                {"u1001", 86460, false, false, false, false, 0}};
        Vector<Message> messages = new Vector<>();
        for (Object[] r : rows) {
            Message m = new Message();
            m.sender = (String) r[0];
            // Times are counted in seconds from a fixed base: 60 is a minute later, 86400 a day
            // later, which opens a new date header.
            m.timestamp = 1700000000L + (Integer) r[1];
            m.sent = (Boolean) r[2];
            m.failed = (Boolean) r[3];
            messages.add(m);
        }
        ChatMessageAdapter adapter = new ChatMessageAdapter(context, messages);
        for (int i = 0; i < rows.length; i++) {
            // Each row is inflated fresh, with no view to reuse.
            View row = adapter.getView(i, null, new ListView(context));
            assertEquals(rows[i][4], row.findViewById(R.id.messageDate).getVisibility() == View.VISIBLE);
            assertEquals(rows[i][5], row.findViewById(R.id.leftImage).getVisibility() == View.VISIBLE);
            assertEquals(rows[i][5], row.findViewById(R.id.rightImage).getVisibility() != View.VISIBLE);
            // The progress spinner shows exactly when no status icon is expected: a message
            // neither sent nor failed.
            assertEquals(rows[i][6].equals(0), row.findViewById(R.id.progressSendMessage).getVisibility() == View.VISIBLE);
            assertEquals(rows[i][6], icon(row));
        }
    }

    @Test
    public void aPushForThisChatIsAppendedAndOneForAnotherIgnored() throws Exception {
        Backend.start();
        ChatSession.signIn("seed-fb-token-anna");
        Phone phone = chatWith("u1002");
        // While chatting with u1002, a push for u1003's conversation must not appear.
        Firebase.push("t", "2", "inbox", "u1003", "message", "for another chat");
        Firebase.push("t", "2", "inbox", "u1002", "message", "for this chat");
        assertTrue(phone.waitFor(5, () -> phone.find("for this chat") != null));
        assertNull(phone.find("for another chat"));
        // A pushed message is drawn as the partner's, with the left avatar.
        assertTrue(row(phone, "for this chat").findViewById(R.id.leftImage).isShown());
    }
}
