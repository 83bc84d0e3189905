/*
 * Facebook login callback for the new post fragment. A result carrying an access token has its
 * token string saved under facebookAccessToken in the preference store, and then the success
 * action runs. Cancel and error are ignored, so the action never runs for them.
 */
package app.main.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import app.location.PreferenceStore;
import com.evverex.touristchatlite.main.ui.newPost.NewPostFragment;

import kotlin.jvm.functions.Function0;

public final class LoginResultCallback implements FacebookCallback {
    public final NewPostFragment fragment;
    public final Function0 onSuccess;

    @Override
    public void onSuccess(Object result) {
        LoginResult loginResult = (LoginResult) result;
        if ((loginResult != null ? loginResult.getAccessToken() : null) != null) {
            // The store is looked up from the fragment's context at the moment the callback fires.
            PreferenceStore store = PreferenceStore.getInstance(this.fragment.getContext());
            AccessToken accessToken = loginResult.getAccessToken();
            store.setValue("facebookAccessToken", accessToken.getToken());
            this.onSuccess.invoke();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException facebookException) {
    }

    public LoginResultCallback(NewPostFragment newPostFragment, Function0 onSuccess) {
        this.fragment = newPostFragment;
        this.onSuccess = onSuccess;
    }
}
