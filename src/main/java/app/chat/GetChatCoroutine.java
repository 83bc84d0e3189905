package app.chat;

import android.content.Context;

import app.api.ApiClient;
import app.location.LocationUtils;
import app.location.PreferenceStore;
import app.session.FacebookTokenProvider;
import app.util.Outline;

import d.e.a.b.m_2;

import f.a.y;

import l.l_2;
import l.p.b.p_2;

import n.i0;

import org.json.JSONObject;

import p.c0;

/**
 * Fetches all messages for chatId and replaces the list with them. Any failure posts an error at
 * most once.
 */
@l.n.j.a.e(c = "com.evverex.touristchatlite.chat.ChatViewModel$getChat$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetChatCoroutine extends l.n.j.a.h_2 implements p_2<y, l.n.d_2<? super l_2>, Object> {
    public y scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;

    // Builds a fresh instance bound to the given scope and runs its body at once.
    @Override
    public final Object d(Object p1, Object p2) {
        l.n.d_2 completion = (l.n.d_2)p2;
        GetChatCoroutine getChat =
                new GetChatCoroutine(this.viewModel, this.context, this.chatId, completion);
        getChat.scope = (y)p1;
        return getChat.g(l_2.a);
    }

    @Override
    public final Object g(Object result)
    {
        Context context = this.context;
        String id = this.chatId;
        Iterable messageNodes;

        try {
            ApiClient.ApiService api = ApiClient.getApiService();
            JSONObject postData = new JSONObject();
            postData.put("entity", "messages");
            postData.put("method", "messages");
            postData.put("bundleId", "com.evverex.she.hire.tbf");
            postData.put("id", id);

            String facebookToken = FacebookTokenProvider.getAccessToken(context);
            // Without an access token no request is made, and the fetch counts as failed.
            if (facebookToken != null) {
                JSONObject auth = new JSONObject();
                auth.put("access_token", facebookToken);
                auth.put("provider", "facebook");
                postData.put("auth", auth);

                String jsonData = postData.toString();
                i0 body = ApiClient.gzipJsonBody(jsonData);

                if (body != null) {
                    c0 response = api.postRequest(body).l();
                    // Only HTTP 200 with errorCode 0 yields messages. Other statuses are reported
                    // with the code appended, e.g. "readMessageFromInbox 500".
                    if (response.a.k == 200) {
                        // Successful response
                        m_2 responseNode = (m_2) response.b;
                        if (responseNode.K("errorCode").u() == 0) {
                            m_2 data = responseNode.K("data");
                            // A null data node means an empty chat, not a failure, so an empty
                            // array replaces the list.
                            if (data.L() == d.e.a.b.n0.m_2.NULL) {
                                messageNodes = LocationUtils.mapper.createArrayNode();
                            } else {
                                messageNodes = (d.e.a.b.n0.a) responseNode.K("data");
                            }
                        }
                        else {
                            // Error response
                            messageNodes = null;
                        }
                    }
                    else {
                        Exception exception =
                                new Exception("readMessageFromInbox "+response.a.k);
                        d.g.c.i.d_2.a().b(exception);
                        messageNodes = null;
                    }
                } else {
                    messageNodes = null;
                }
            } else {
                messageNodes = null;
            }
        }
        catch (Exception ex) {
            Outline.reportException(ex, ex);
            messageNodes = null;
        }


        // A null here covers every failure path: no token, no body, a non-200 status, a nonzero
        // errorCode or an exception.
        if (messageNodes == null) {
            synchronized (this.viewModel) {
                boolean equal;
                String chatId = this.chatId;
                Context context2 = this.context;
                String string = PreferenceStore.getInstance(context2).preferences.getString("userId", null);
                equal = l.p.c.g_2.a(chatId, string);
                // In a chat with oneself the flag is set without posting, so no error is reported
                // for it.
                if (equal) {
                    this.viewModel.errorSent = true;
                }
                if (!this.viewModel.errorSent) {
                    this.viewModel.errorSent = true;
                    this.viewModel.errorData.k(Boolean.TRUE);
                }
                return l_2.a;
            }
        } else {
            ChatViewModel viewModel2 = this.viewModel;
            // The fetch replaces the list rather than merging, so messages held only locally are
            // dropped.
            viewModel2.messages.clear();
            for (m_2 message : (Iterable<m_2>) messageNodes) {
                Message message2 = new Message();
                message2.text = message.K("payload").K("text").B();
                // The adapter reads "now" as seconds.
                message2.timestamp = message.K("now").y();
                message2.failed = false;
                String receiver = message.K("receiver").B();
                String sender = message.K("sender").B();
                message2.sender = sender;
                // Server messages count as delivered, so they show the check instead of a spinner.
                message2.sent = true;
                viewModel2.messages.add(message2);
            }
            ChatViewModel viewModel = this.viewModel;
            viewModel.messageData.k(viewModel.messages);
            return l_2.a;
        }
    }

    public GetChatCoroutine(ChatViewModel chatViewModel, Context context, String chatId, l.n.d_2 completion) {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.chatId = chatId;
    }

    @Override
    public final l.n.d_2<l_2> f(Object object, l.n.d_2<?> completion) {
        GetChatCoroutine getChat =
                new GetChatCoroutine(this.viewModel, this.context, this.chatId, completion);
        getChat.scope = (y)object;
        return (l.n.d_2<l_2>) (l.n.d_2) getChat;
    }
}
