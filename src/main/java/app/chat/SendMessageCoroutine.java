package app.chat;

import android.content.Context;

import app.api.ApiClient;

import f.a.y;

import l.l_2;
import l.p.b.p_2;

/**
 * Sends one message already in the list and flips it to sent, or to failed if the send does not go
 * through.
 */
@l.n.j.a.e(c = "com.evverex.touristchatlite.chat.ChatViewModel$sendMessage$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class SendMessageCoroutine extends l.n.j.a.h_2 implements p_2<y, l.n.d_2<? super l_2>, Object> {
    public y scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;
    public final String messageText;
    public final String userId;
    public final Message message;

    @Override
    public final Object d(Object object, Object object2) {
        return ((SendMessageCoroutine)this.f(object, (l.n.d_2)object2)).g(l_2.a);
    }

    @Override
    public final Object g(Object result) {
        try {
            // Blocks the running thread for five seconds before sending. An interrupt is rethrown
            // by the catch.
            Thread.sleep(5000);
            Context context = this.context;
            String chatId = this.chatId;
            String messageText = this.messageText;
            String userId = this.userId;

            // A null result means failure. sent is set in both branches, so the row always leaves
            // the spinner state.
            if (ApiClient.sendMessage(context, chatId, messageText, userId) == null) {
                this.message.failed = true;
                this.message.sent = true;
                ChatViewModel viewModel = this.viewModel;
                // The message object is changed in place; the whole list is passed again.
                viewModel.messageData.k(viewModel.messages);
            }
            else {
                this.message.sent = true;
                this.message.failed = false;
                ChatViewModel viewModel = this.viewModel;
                viewModel.messageData.k(viewModel.messages);
            }
        }
        catch (Throwable e) {
            // Checked exceptions leave unchanged, without wrapping.
            throw rethrow(e);
        }

        return l_2.a;
    }

    public SendMessageCoroutine(ChatViewModel chatViewModel, Context context, String chatId, String messageText, String userId, Message message, l.n.d_2 completion)
    {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.chatId = chatId;
        this.messageText = messageText;
        this.userId = userId;
        this.message = message;
    }

    @Override
    public final l.n.d_2<l_2> f(Object object, l.n.d_2<?> completion) {
        SendMessageCoroutine sendMessage = new SendMessageCoroutine(this.viewModel, this.context, this.chatId, this.messageText, this.userId, this.message, completion);
        sendMessage.scope = (y)object;
        return (l.n.d_2<l_2>) (l.n.d_2) sendMessage;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is unchecked, so any Throwable passes through. The return type only lets
        // callers write "throw".
        throw (T) throwable;
    }
}
