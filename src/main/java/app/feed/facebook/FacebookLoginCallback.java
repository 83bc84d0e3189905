package app.feed.facebook;

import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import app.location.PreferenceStore;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import kotlin.jvm.functions.Function0;

public final class FacebookLoginCallback implements FacebookCallback {
    public final ListFragment fragment;
    public final Function0 onLoggedIn;

    public FacebookLoginCallback(ListFragment fragment, Function0 onLoggedIn) {
        this.fragment = fragment;
        this.onLoggedIn = onLoggedIn;
    }

    @Override
    public void onSuccess(Object result) {
        LoginResult loginResult = (LoginResult) result;
        // Does nothing unless both the result and its getAccessToken() are non-null. The token's
        // getToken() is stored before onLoggedIn runs.
        if ((loginResult != null ? loginResult.getAccessToken() : null) != null) {
            AccessToken accessToken = loginResult.getAccessToken();
            PreferenceStore.getInstance(fragment.getContext()).setValue("facebookAccessToken", accessToken.getToken());
            onLoggedIn.invoke();
        }
    }

    /**
     * onCancel and onError are empty, so onLoggedIn runs only from onSuccess.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
