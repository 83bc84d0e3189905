/*
 * Builds a data bundle from alternating keys and values and hands it as a RemoteMessage straight
 * to a Robolectric-created instance of the app's messaging service.
 */
package testutil;

import android.os.Bundle;

import com.evverex.touristchatlite.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;

/** Firebase's part in the tests and the start: delivers a data push to the app's messaging service. */
public final class Firebase {
    public static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }
}
