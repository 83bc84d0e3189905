/*
 * Receives push messages and handles chat pushes, those with type "2". For each one it either
 * hands the inbox and text to an in-app LiveData or posts a system notification that opens the
 * splash screen. The static chatMessages LiveData is the shared point: screens observing it get
 * messages live, and the service falls back to a notification only when nobody is actively
 * observing. The data payload is read as JSON, so missing fields surface as an unchecked
 * JSONException. New push tokens are sent through ApiClient on a background thread.
 */
package com.evverex.touristchatlite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.api.ApiClient;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evverex.she.hire.tbf.R;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The field is static so any screen can observe it, and values are posted from the service's
     * thread, so observers receive them on the main thread.
     */
    public static final MutableLiveData<PushChatMessage> chatMessages = new MutableLiveData<>();
    public static final MyFirebaseMessagingService Companion = null;

    /**
     * Holds one chat push; both fields must be non-null, because the constructor checks throw
     * otherwise.
     */
    public static final class PushChatMessage {
        public final String inbox;
        public final String message;

        public PushChatMessage(String inbox, String message) {
            Intrinsics.checkNotNullParameter(inbox, "inbox");
            Intrinsics.checkNotNullParameter(message, "message");
            this.inbox = inbox;
            this.message = message;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof PushChatMessage) {
                    PushChatMessage pushChatMessage = (PushChatMessage) other;
                    return Intrinsics.areEqual(this.inbox, pushChatMessage.inbox) && Intrinsics.areEqual(this.message, pushChatMessage.message);
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the two string hashes as inbox*31 + message: for example, inbox "a" (97) and
         * message "b" (98) give 97*31+98 = 3105.
         */
        @Override
        public int hashCode() {
            String inboxValue = this.inbox;
            int messageHash = 0;
            int inboxHash = (inboxValue != null ? inboxValue.hashCode() : 0) * 31;
            String messageValue = this.message;
            if (messageValue != null) {
                messageHash = messageValue.hashCode();
            }
            return inboxHash + messageHash;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("PushChatMessage(inbox=");
            builder.append(this.inbox);
            builder.append(", message=");
            builder.append(this.message);
            builder.append(")");
            return builder.toString();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            int useSideChannel;
            Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
            // Builds the data map once per message from the raw extras and stores it back on the
            // message so later reads reuse it.
            if (remoteMessage.j == null) {
                Bundle bundle = remoteMessage.i;
                ArrayMap dataMap = new ArrayMap();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof String) {
                        String stringValue = (String) value;
                        // Keys reserved by the messaging transport (the google. and gcm. prefixes,
                        // from, message_type and collapse_key) are dropped so only payload keys
                        // remain; non-string values are skipped as well.
                        if (!(key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key"))) {
                            dataMap.put(key, stringValue);
                        }
                    }
                }
                remoteMessage.j = dataMap;
            }
            Map data = remoteMessage.j;
            Intrinsics.checkNotNullExpressionValue(data, "remoteMessage.data");
            // An empty payload produces no action.
            if (!data.isEmpty()) {
                // getString throws JSONException if "t" or any later field is absent, and a push
                // with any other type value falls through without action.
                JSONObject json = new JSONObject(data);
                String type = json.getString("t");
                if (Intrinsics.areEqual(type, "2")) {
                    // While chatMessages.hasActiveObservers() is true, the message goes to chatMessages and the
                    // method returns before any notification is built.
                    if (chatMessages.hasActiveObservers()) {
                        String inbox = json.getString("inbox");
                        String message = json.getString("message");
                        MutableLiveData<PushChatMessage> liveData = chatMessages;
                        Intrinsics.checkNotNullExpressionValue(inbox, "inbox");
                        Intrinsics.checkNotNullExpressionValue(message, "message");
                        liveData.postValue(new PushChatMessage(inbox, message));
                        return;
                    }
                    String title = json.getString("title");
                    String message = json.getString("message");
                    // Tapping the notification relaunches the app through SplashScreen rather than
                    // opening a chat screen directly.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0);
                    Intrinsics.checkNotNullParameter(this, "$this$createNotificationChannel");
                    Intrinsics.checkNotNullParameter("chat", "channelId");
                    Intrinsics.checkNotNullParameter("Chat", "channelName");
                    // Notification channels exist only from Android O, and creating a channel with
                    // an existing id keeps its first settings, so this runs on every message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT);
                        Object systemService = getSystemService(NotificationManager.class);
                        if (systemService != null) {
                            ((NotificationManager) systemService).createNotificationChannel(notificationChannel);
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(title, "title");
                    Intrinsics.checkNotNullExpressionValue(message, "message");
                    Intrinsics.checkNotNullExpressionValue(pendingIntent, "pendingIntent");
                    Intrinsics.checkNotNullParameter(this, "$this$createNotification");
                    Intrinsics.checkNotNullParameter("chat", "channelId");
                    Intrinsics.checkNotNullParameter(title, "title");
                    Intrinsics.checkNotNullParameter(message, "contentText");
                    Intrinsics.checkNotNullParameter(pendingIntent, "pendingIntent");
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "chat");
                    builder.setContentTitle(title);
                    builder.setContentText(message);
                    builder.setSmallIcon(R.drawable.ic_notification_chat);
                    builder.setContentIntent(pendingIntent);
                    Intrinsics.checkNotNullExpressionValue(builder, "NotificationCompat.Build\u2026tentIntent(pendingIntent)");
                    // Auto-cancel removes the notification once the user taps it.
                    builder.setAutoCancel(true);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    Intrinsics.checkNotNullExpressionValue(notificationManager, "NotificationManagerCompat.from(this)");
                    // The hash of a random UUID gives each notification its own id, so new chat
                    // pushes stack instead of replacing the previous one.
                    String uuid = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
                    int notificationId = uuid.hashCode();
                    Notification notification = builder.build();
                    notificationManager.notify(notificationId, notification);
                }
            }
        } catch (JSONException e) {
            // JSONException is checked, and sneakyThrow rethrows it unchanged because the
            // overridden method cannot declare it.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        // The token upload runs on a new thread so ApiClient's work stays off the thread that
        // delivered the callback.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                ApiClient.updatePushToken(MyFirebaseMessagingService.this, token);
            }
        }).start();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" and is never
        // returned.
        throw (T) thrown;
    }
}
