// Stand-in for Firebase RemoteMessage (push service; not served): the push's bundle (i) and its data map
// (j), which the app fills from the bundle on first read.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public Bundle i;
    public Map<String, String> j;

    public RemoteMessage(Bundle bundle) {
        this.i = bundle;
    }
}
