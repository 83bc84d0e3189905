// Stand-in for Facebook SDK ProfilePictureView (sign-in service; not served): a plain box that keeps
// the profile id it is given.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
    private String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
        // Only stored; the SDK view fetches and shows the picture.
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }
}
