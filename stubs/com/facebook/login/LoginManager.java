// Stand-in for Facebook SDK LoginManager (sign-in service; not served). A login completes at once as
// a signed-in user: the token is the system property app.facebook.token or a fresh random one, the
// user id is derived from the token, the name is the system property app.facebook.name or
// "Test User". It sets the current AccessToken and Profile, then calls onSuccess on the callback of
// the CallbackManager registered last (every caller registers its callback just before logging in).
package com.facebook.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<? super LoginResult>> callbacks = new HashMap<>();
    private CallbackManager lastRegistered;

    public static LoginManager getInstance() {
        return instance;
    }

    // Takes FacebookCallback<? super LoginResult> so that the app's raw FacebookCallback classes pass
    // from Kotlin too.
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<? super LoginResult> callback) {
        callbacks.put(callbackManager, callback);
        lastRegistered = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Ignores the activity and permissions, where the SDK opens its login screen and reports
        // back through onActivityResult.
        logIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn() {
        String token = System.getProperty("app.facebook.token");
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString();
        }
        String userId = "fb" + (token.hashCode() & 0xffffffffL);
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, System.getProperty("app.facebook.name", "Test User")));
        FacebookCallback<? super LoginResult> callback;
        synchronized (this) {
            // Only the last registered callback is called; the SDK routes the result to the
            // CallbackManager whose onActivityResult receives it.
            callback = callbacks.get(lastRegistered);
        }
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
