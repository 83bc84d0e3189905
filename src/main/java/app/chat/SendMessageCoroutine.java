/*
 * Sends one message's text through the API client, records the outcome on the given Message and
 * then reposts the view model's list so rows redraw. It first sleeps five seconds, which blocks
 * the thread rather than suspending. A null result from sendMessage marks the message sent and
 * failed, which the adapter shows as the error icon and the retry coroutine picks up. Any other
 * result marks it sent and not failed.
 */
package app.chat;

import android.content.Context;

import app.api.ApiClient;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evverex.touristchatlite.chat.ChatViewModel$sendMessage$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class SendMessageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;
    public final String messageText;
    public final String userId;
    // Its flags are changed in place; the repost shows the change only if this same object is in
    // the model's list.
    public final Message message;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        return ((SendMessageCoroutine)(Continuation)this.create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Blocks the running thread for 5000 ms; an interrupt throws InterruptedException,
            // which the catch rethrows.
            Thread.sleep(5000);
            Context context = this.context;
            String chatId = this.chatId;
            String messageText = this.messageText;
            String userId = this.userId;

            if (ApiClient.sendMessage(context, chatId, messageText, userId) == null) {
                this.message.failed = true;
                this.message.sent = true;
                ChatViewModel viewModel = this.viewModel;
                viewModel.messageData.postValue(viewModel.messages);
            }
            else {
                this.message.sent = true;
                this.message.failed = false;
                ChatViewModel viewModel = this.viewModel;
                viewModel.messageData.postValue(viewModel.messages);
            }
        }
        catch (Throwable e) {
            // Lets a checked exception such as InterruptedException escape invokeSuspend, which
            // declares none.
            throw rethrow(e);
        }

        return Unit.INSTANCE;
    }

    public SendMessageCoroutine(ChatViewModel chatViewModel, Context context, String chatId, String messageText, String userId, Message message, Continuation completion)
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
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        SendMessageCoroutine sendMessage = new SendMessageCoroutine(this.viewModel, this.context, this.chatId, this.messageText, this.userId, this.message, completion);
        sendMessage.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) sendMessage;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // exists only so callers can write "throw rethrow(e)".
        throw (T) throwable;
    }
}
