/*
 * Facebook login callback for the category detail activity. When a login succeeds with an access
 * token, it saves the token string in the activity's preference store and then runs the supplied
 * success action. Cancel and error results do nothing.
 */
package app.category.detail;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import app.location.PreferenceStore;
import com.evverex.touristchatlite.categoryDetail.CategoryDetailActivity;

import kotlin.jvm.functions.Function0;

public final class CategoryLoginCallback implements FacebookCallback {
    public final CategoryDetailActivity activity;
    public final Function0 onSuccess;

    @Override
    public void onSuccess(Object result) {
        LoginResult loginResult = (LoginResult) result;
        // A null result, or one without a token, is ignored, so onSuccess runs only after a token
        // has been saved.
        if ((loginResult != null ? loginResult.getAccessToken() : null) != null) {
            PreferenceStore preferences = PreferenceStore.getInstance(this.activity);
            AccessToken accessToken = loginResult.getAccessToken();
            // The token string is stored under the facebookAccessToken key.
            preferences.setValue("facebookAccessToken", accessToken.getToken());
            this.onSuccess.invoke();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException facebookException) {
    }

    public CategoryLoginCallback(CategoryDetailActivity activity, Function0 onSuccess) {
        this.activity = activity;
        this.onSuccess = onSuccess;
    }
}
