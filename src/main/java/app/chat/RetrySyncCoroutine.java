package app.chat;

import android.content.Context;

import app.api.ApiClient;

import f.a.y;

import l.l_2;
import l.p.b.p_2;

/**
 * Resends every failed message in list order, one at a time.
 */
@l.n.j.a.e(c = "com.evverex.touristchatlite.chat.ChatViewModel$retrySync$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class RetrySyncCoroutine extends l.n.j.a.h_2 implements p_2<y, l.n.d_2<? super l_2>, Object> {
    public y scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;
    public final String userId;

    @Override
    public final Object g(Object result)
    {
        ChatViewModel model = this.viewModel;

        for (Message message : model.messages) {
            if (message.failed) {
                // Marks the message pending and publishes the list, so its row shows the spinner
                // during the resend.
                message.failed = false;
                message.sent = false;
                ChatViewModel viewModel = this.viewModel;
                viewModel.messageData.k(viewModel.messages);
                Context context = this.context;
                String chatId = this.chatId;
                String text = message.text;
                String userId = this.userId;
                // A null result means the send failed. The message returns to failed and a later
                // retry picks it up again.
                if (ApiClient.sendMessage(context, chatId, text, userId) != null) {
                    message.failed = false;
                    message.sent = true;
                }
                else {
                    message.failed = true;
                    message.sent = true;
                }
                ChatViewModel viewModel2 = this.viewModel;
                // Publishes after each message, so rows update one by one.
                viewModel2.messageData.k(viewModel2.messages);
            }
        }

        return l_2.a;
    }

    public RetrySyncCoroutine(ChatViewModel chatViewModel, Context context, String chatId, String userId, l.n.d_2 completion) {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.chatId = chatId;
        this.userId = userId;
    }

    // Builds a fresh instance for the scope and runs its body at once.
    @Override
    public final Object d(Object object, Object object2) {
        return ((RetrySyncCoroutine)this.f(object, (l.n.d_2)object2)).g(l_2.a);
    }

    @Override
    public final l.n.d_2<l_2> f(Object object, l.n.d_2<?> completion) {
        RetrySyncCoroutine retrySync = new RetrySyncCoroutine(this.viewModel, this.context, this.chatId, this.userId, completion);
        retrySync.scope = (y)object;
        return (l.n.d_2<l_2>) (l.n.d_2) retrySync;
    }
}
