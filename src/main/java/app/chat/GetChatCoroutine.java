/*
 * Loads the message history for a chat id from the API and replaces the view model's list with it.
 * The request is a gzipped JSON body with the Facebook token as auth, and it runs synchronously on
 * the calling thread. A 200 response with errorCode 0 yields the data array, or an empty array
 * when data is JSON null. Any other outcome, including a missing token, a null body or an
 * exception, takes the error branch. That branch posts to errorData at most once per model and
 * never for the user's own chat id.
 */
package app.chat;

import android.content.Context;

import app.api.ApiClient;
import app.location.LocationUtils;
import app.location.PreferenceStore;
import app.session.FacebookTokenProvider;
import app.util.Outline;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

@DebugMetadata(c = "com.evverex.touristchatlite.chat.ChatViewModel$getChat$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetChatCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String chatId;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        // Runs a fresh instance with the same captured values straight away; the body has no
        // suspension points, so it returns Unit directly.
        GetChatCoroutine getChat =
                new GetChatCoroutine(this.viewModel, this.context, this.chatId, completion);
        getChat.scope = coroutineScope;
        return getChat.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        Context context = this.context;
        String id = this.chatId;
        // Left null on every failure path, and holds the message nodes on success.
        Iterable messageNodes;

        try {
            ApiClient.ApiService api = ApiClient.getApiService();
            JSONObject postData = new JSONObject();
            postData.put("entity", "messages");
            postData.put("method", "messages");
            postData.put("bundleId", "com.evverex.she.hire.tbf");
            postData.put("id", id);

            // With no token, no request is sent and the error branch runs.
            String facebookToken = FacebookTokenProvider.getAccessToken(context);
            if (facebookToken != null) {
                JSONObject auth = new JSONObject();
                auth.put("access_token", facebookToken);
                auth.put("provider", "facebook");
                postData.put("auth", auth);

                String jsonData = postData.toString();
                RequestBody body = ApiClient.gzipJsonBody(jsonData);

                if (body != null) {
                    Response response = api.postRequest(body).execute();
                    if (response.code() == 200) {
                        // Successful response
                        JsonNode responseNode = (JsonNode) response.body();
                        // A missing errorCode makes get return null and throw, and the catch below
                        // treats that as a failure.
                        if (responseNode.get("errorCode").asInt() == 0) {
                            JsonNode data = responseNode.get("data");
                            // JSON null data means an empty chat rather than an error; data that
                            // is neither null nor an array fails the cast and ends in the catch.
                            if (data.getNodeType() == JsonNodeType.NULL) {
                                messageNodes = LocationUtils.mapper.createArrayNode();
                            } else {
                                messageNodes = (ArrayNode) responseNode.get("data");
                            }
                        }
                        else {
                            // Error response
                            messageNodes = null;
                        }
                    }
                    else {
                        // Non-200 codes are recorded with the code in the message, e.g.
                        // "readMessageFromInbox 500".
                        Exception exception =
                                new Exception("readMessageFromInbox "+response.code());
                        FirebaseCrashlytics.getInstance().recordException(exception);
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


        if (messageNodes == null) {
            // The model's monitor is shared with the user loader, so the two can't both see
            // errorSent as false and post twice.
            synchronized (this.viewModel) {
                boolean isOwnChat;
                String chatId = this.chatId;
                String userId = PreferenceStore.getInstance(this.context).preferences.getString("userId", null);
                isOwnChat = Intrinsics.areEqual(chatId, userId);
                // For the own chat id the flag is set first, which suppresses the post below.
                if (isOwnChat) {
                    this.viewModel.errorSent = true;
                }
                if (!this.viewModel.errorSent) {
                    this.viewModel.errorSent = true;
                    this.viewModel.errorData.postValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
        } else {
            ChatViewModel model = this.viewModel;
            // Replaces rather than merges, so anything appended to the list before the history
            // arrived is dropped.
            model.messages.clear();
            for (JsonNode messageNode : (Iterable<JsonNode>) messageNodes) {
                Message message = new Message();
                // This loop runs outside the try, so a node lacking payload, now or sender throws
                // out of invokeSuspend.
                message.text = messageNode.get("payload").get("text").asText();
                // Stored as given; the adapter treats it as seconds.
                message.timestamp = messageNode.get("now").asLong();
                message.failed = false;
                String receiver = messageNode.get("receiver").asText();
                String sender = messageNode.get("sender").asText();
                message.sender = sender;
                message.sent = true;
                model.messages.add(message);
            }
            ChatViewModel viewModel = this.viewModel;
            viewModel.messageData.postValue(viewModel.messages);
            return Unit.INSTANCE;
        }
    }

    public GetChatCoroutine(ChatViewModel chatViewModel, Context context, String chatId, Continuation completion) {
        // Arity 2 matches Function2, which takes the scope and the continuation.
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.chatId = chatId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        GetChatCoroutine getChat =
                new GetChatCoroutine(this.viewModel, this.context, this.chatId, completion);
        getChat.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) getChat;
    }
}
