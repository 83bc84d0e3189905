/*
 * Login result callback whose success, cancel and error handlers are all empty, so these outcomes
 * trigger nothing in this class.
 */
package com.evverex.touristchatlite.main.ui.profile;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public final class ProfileLoginCallback implements FacebookCallback<LoginResult> {

    @Override
    public void onSuccess(LoginResult result) {
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
