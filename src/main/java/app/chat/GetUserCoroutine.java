package app.chat;

import android.content.Context;

import app.api.ApiClient;
import app.session.FacebookTokenProvider;
import app.util.Outline;

import d.e.a.b.m_2;
import d.e.a.b.n0.t;

import f.a.y;

import h.p.r;

import l.l_2;
import l.p.b.p_2;

import n.i0;

import org.json.JSONObject;

import p.c0;

/**
 * Loads the partner's nick and picture into userData. On failure it posts an error at most once.
 */
@l.n.j.a.e(c = "com.evverex.touristchatlite.chat.ChatViewModel$getUser$1", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class GetUserCoroutine extends l.n.j.a.h_2 implements p_2<y, l.n.d_2<? super l_2>, Object> {
    public y scope;
    public final ChatViewModel viewModel;
    public final Context context;
    public final String userId;

    @Override
    public final Object d(Object p1, Object p2) {
        l.n.d_2 completion = (l.n.d_2)p2;
        GetUserCoroutine getUser = new GetUserCoroutine(this.viewModel, this.context, this.userId, completion);
        getUser.scope = (y)p1;
        return getUser.g(l_2.a);
    }

    @Override
    public final Object g(Object result) {
        t userNode = null;
        Context context = this.context;
        String userId = this.userId;

        try {
            ApiClient.ApiService api = ApiClient.getApiService();
            JSONObject postData = new JSONObject();
            postData.put("entity", "user");
            postData.put("method", "info");
            postData.put("bundleId", "com.evverex.she.hire.tbf");
            postData.put("category", "referral");
            // A null id leaves the "id" key out of the request.
            if (userId != null) {
                postData.put("id", userId);
            }

            // Get Facebook token
            String facebookToken = FacebookTokenProvider.getAccessToken(context);
            // Without a token no request is made, which counts as a failure below.
            if (facebookToken != null) {
                JSONObject auth = new JSONObject();
                auth.put("access_token", facebookToken);
                auth.put("provider", "facebook");
                postData.put("auth", auth);

                String jsonData = postData.toString();
                i0 body = ApiClient.gzipJsonBody(jsonData);

                if (body != null) {
                    c0 response = api.postRequest(body).l();
                    if (response.a.k == 200) {
                        // Successful response
                        m_2 responseNode = (m_2) response.b;
                        if (responseNode.K("errorCode").u() == 0) {
                            m_2 data = responseNode.K("data");
                            userNode = (t) data;
                        }

                    }
                }
            }
        }
        catch (Exception ex) {
            userNode = null;
            Outline.reportException(ex, ex);
        }

        // Also null for a non-200 status or a nonzero errorCode. Unlike the chat fetch, those
        // cases are not reported.
        if (userNode == null) {
            synchronized (this.viewModel) {
                if (!this.viewModel.errorSent) {
                    this.viewModel.errorSent = true;
                    this.viewModel.errorData.k(Boolean.TRUE);
                }
            }
            return l_2.a;

        }
        else {
            m_2 publicNick = userNode.j.get("publicNick");
            String nick = publicNick.B();
            String pictureUserUrl = userNode.T("picture").B();
            // Picture lookup order: the top-level picture, then google.picture, then an address
            // built from the facebook id. It stays empty if none of these is found.
            if (pictureUserUrl.length() == 0) {
                m_2 google = userNode.j.get("google");
                if (google != null) {
                    pictureUserUrl = google.T("picture").B();
                }
            }

            if (pictureUserUrl.length() == 0) {
                m_2 facebook = userNode.j.get("facebook");
                if (facebook != null) {
                    String id = Outline.getText(facebook, "id", "facebookId");
                    if (id.length() > 0) {
                        // Built only from the id; nothing is fetched here.
                        pictureUserUrl = "https://graph.facebook.com/"
                                + id
                                + "/picture?type=square&type=large";
                    }
                }
            }

            r<ChatViewModel.User> userData = this.viewModel.userData;
            userData.k(new ChatViewModel.User(nick, pictureUserUrl));
            return l_2.a;
        }
    }

    public GetUserCoroutine(ChatViewModel chatViewModel, Context context, String userId, l.n.d_2 completion) {
        super(2, completion);
        this.viewModel = chatViewModel;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final l.n.d_2<l_2> f(Object object, l.n.d_2<?> completion) {
        GetUserCoroutine getUser = new GetUserCoroutine(this.viewModel, this.context, this.userId, completion);
        getUser.scope = (y)object;
        return (l.n.d_2<l_2>) (l.n.d_2) getUser;
    }
}
