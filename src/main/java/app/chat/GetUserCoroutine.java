/*
 * Fetches the other user's profile by id and posts their nickname and a picture URL to the view
 * model. The request mirrors the chat loader: a gzipped JSON body with Facebook token auth,
 * executed synchronously. The picture falls back from the top-level picture to the google picture,
 * then to a Facebook Graph URL built from the facebook id, and it can still end up empty. Any
 * failure posts the shared error flag, at most once per model.
 */
package app.chat;

import android.content.Context;

import app.api.ApiClient;
import app.session.FacebookTokenProvider;
import app.util.Outline;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kotlinx.coroutines.CoroutineScope;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Response;

@DebugMetadata(c = "com.evverex.touristchatlite.chat.ChatViewModel$getUser$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetUserCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String userId;

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> completion) {
        GetUserCoroutine getUser = new GetUserCoroutine(this.viewModel, this.context, this.userId, completion);
        getUser.scope = coroutineScope;
        return getUser.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stays null on every failure path: a missing token, a null body, a non-200 code, a
        // nonzero errorCode or a missing data field.
        ObjectNode userNode = null;
        Context context = this.context;
        String userId = this.userId;

        try {
            ApiClient.ApiService api = ApiClient.getApiService();
            JSONObject postData = new JSONObject();
            postData.put("entity", "user");
            postData.put("method", "info");
            postData.put("bundleId", "com.evverex.she.hire.tbf");
            postData.put("category", "referral");
            // A null id is left out of the request rather than sent as JSON null.
            if (userId != null) {
                postData.put("id", userId);
            }

            // Get Facebook token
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
                        if (responseNode.get("errorCode").asInt() == 0) {
                            JsonNode data = responseNode.get("data");
                            // Data that is not an object throws ClassCastException, which the
                            // catch turns into the error branch.
                            userNode = (ObjectNode) data;
                        }

                    }
                }
            }
        }
        catch (Exception ex) {
            userNode = null;
            Outline.reportException(ex, ex);
        }

        if (userNode == null) {
            // Same monitor and flag as the chat loader, so between them at most one error is
            // posted.
            synchronized (this.viewModel) {
                if (!this.viewModel.errorSent) {
                    this.viewModel.errorSent = true;
                    this.viewModel.errorData.postValue(Boolean.TRUE);
                }
            }
            return Unit.INSTANCE;

        }
        else {
            // path gives a missing node whose text is empty, so absent fields become empty strings
            // rather than nulls.
            JsonNode publicNick = userNode.path("publicNick");
            String nick = publicNick.asText();
            String pictureUserUrl = userNode.path("picture").asText();
            // An empty top-level picture falls back to google.picture, but only when a google
            // object exists.
            if (pictureUserUrl.length() == 0) {
                JsonNode google = userNode.get("google");
                if (google != null) {
                    pictureUserUrl = google.path("picture").asText();
                }
            }

            if (pictureUserUrl.length() == 0) {
                JsonNode facebook = userNode.get("facebook");
                if (facebook != null) {
                    String id = Outline.getText(facebook, "id", "facebookId");
                    // The Graph URL is built only from a non-empty id, which goes between the host
                    // and the picture path.
                    if (id.length() > 0) {
                        pictureUserUrl = "https://graph.facebook.com/"
                                + id
                                + "/picture?type=square&type=large";
                    }
                }
            }

            MutableLiveData<ChatViewModel.User> userData = this.viewModel.userData;
            // postValue lets this run off the main thread; the posted User can have an empty name
            // or picture.
            userData.postValue(new ChatViewModel.User(nick, pictureUserUrl));
            return Unit.INSTANCE;
        }
    }

    public GetUserCoroutine(ChatViewModel chatViewModel, Context context, String userId, Continuation completion) {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        GetUserCoroutine getUser = new GetUserCoroutine(this.viewModel, this.context, this.userId, completion);
        getUser.scope = (CoroutineScope)value;
        return (Continuation<Unit>) (Continuation) getUser;
    }
}
