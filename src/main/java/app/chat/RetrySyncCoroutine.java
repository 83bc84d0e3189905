/*
 * Resends every failed message in the view model's list, one after another, through the API
 * client. Before each send, the message is marked pending and the list is posted, so its row shows
 * progress. After the send it is marked sent or failed, depending on whether sendMessage returned
 * null, and the list is posted again. Messages that are not failed are left untouched.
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

@DebugMetadata(c = "com.evverex.touristchatlite.chat.ChatViewModel$retrySync$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class RetrySyncCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;
    public final String userId;

    @Override
    public final Object invokeSuspend(Object result)
    {
        ChatViewModel model = this.viewModel;

        for (Message message : model.messages) {
            if (message.failed) {
                // Pending state (failed false, sent false) is what the adapter draws as the
                // progress view.
                message.failed = false;
                message.sent = false;
                ChatViewModel viewModel = this.viewModel;
                viewModel.messageData.postValue(viewModel.messages);
                Context context = this.context;
                String chatId = this.chatId;
                String text = message.text;
                String userId = this.userId;
                // A non-null result counts as success; a null result marks the message failed
                // again, so the next run of this coroutine retries it.
                if (ApiClient.sendMessage(context, chatId, text, userId) != null) {
                    message.failed = false;
                    message.sent = true;
                }
                else {
                    message.failed = true;
                    message.sent = true;
                }
                viewModel.messageData.postValue(viewModel.messages);
            }
        }

        return Unit.INSTANCE;
    }

    public RetrySyncCoroutine(ChatViewModel chatViewModel, Context context, String chatId, String userId, Continuation completion) {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.chatId = chatId;
        this.userId = userId;
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        // Goes through create, so each run uses a fresh instance bound to the scope.
        return ((RetrySyncCoroutine)(Continuation)this.create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        RetrySyncCoroutine retrySync = new RetrySyncCoroutine(this.viewModel, this.context, this.chatId, this.userId, completion);
        retrySync.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) retrySync;
    }
}
