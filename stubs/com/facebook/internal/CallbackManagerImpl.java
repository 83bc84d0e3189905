// Stand-in for Facebook SDK CallbackManagerImpl (sign-in service; not served). The login stand-in
// completes at once and calls the callback itself, so no activity result is ever meant for it.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, where the SDK reports a handled request.
        return false;
    }
}
