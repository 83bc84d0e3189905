// Stand-in for Facebook SDK LoginButton (sign-in service; not served): a plain button whose click
// logs in through the LoginManager stand-in with the fragment and permissions it was given.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;

import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {
    private Fragment fragment;
    private List<String> permissions = Collections.emptyList();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always logs in, even when already signed in, where the SDK button offers a
                // logout.
                getLoginManager().logInWithReadPermissions(fragment, permissions);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }
}
