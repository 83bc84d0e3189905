/*
 * Holds one chat's message list and the LiveData streams for the other user, the messages and an
 * error flag. On construction it observes the push message stream forever. Any push whose inbox
 * equals senderId is appended, stamped with the current time in seconds, and then the whole list
 * is posted. The loader coroutines in this package refill and update the same list, and they share
 * errorSent so that an error is posted at most once.
 */
package app.chat;

import android.content.Context;

import app.location.PreferenceStore;

import com.evverex.touristchatlite.MyFirebaseMessagingService;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ChatViewModel extends ViewModel {
    /**
     * Every post to messageData sends this same instance, so observers hold a reference to the
     * live list rather than a snapshot.
     */
    public final ArrayList<Message> messages = new ArrayList<>();
    public final MutableLiveData<User> userData = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<Message>> messageData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> errorData = new MutableLiveData<>();
    /**
     * Becomes true once an error has been posted; the chat and user loaders read and write it
     * while holding the model's monitor.
     */
    public boolean errorSent;

    /**
     * Name and picture URL of the other party; two instances are equal when both fields match, and
     * null fields are compared null-safely.
     */
    public static final class User {
        public final String name;
        public final String picture;

        public User(String name, String picture) {
            this.name = name;
            this.picture = picture;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof User) {
                    User user = (User)other;
                    if (!Intrinsics.areEqual(this.name, user.name) || !Intrinsics.areEqual(this.picture, user.picture)) return false;
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String name = this.name;
            // A null field hashes to 0, and the name hash is multiplied by 31 before the picture
            // hash is added, e.g. both fields null give 0.
            int nameHash = (name != null ? name.hashCode() : 0) * 31;
            String picture = this.picture;
            return nameHash + (picture != null ? picture.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "User(name=" + this.name + ", picture=" + this.picture + ")";
        }
    }



    public ChatViewModel(final Context context, final String senderId) {
        Observer<MyFirebaseMessagingService.PushChatMessage> observer = new Observer<MyFirebaseMessagingService.PushChatMessage>() {
            @Override
            public void onChanged(MyFirebaseMessagingService.PushChatMessage pushChatMessage) {
                // Pushes addressed to any other inbox are ignored.
                if (Intrinsics.areEqual(pushChatMessage.inbox, senderId)) {
                    Message message = new Message();
                    message.text = pushChatMessage.message;
                    // Seconds, matching the unit the adapter multiplies by 1000.
                    message.timestamp = System.currentTimeMillis() / 1000L;
                    message.failed = false;
                    PreferenceStore.getInstance(context).preferences.getString("userId", null);
                    // The push is recorded as sent by senderId, so the adapter draws it as the
                    // other party's bubble unless senderId equals the stored user id.
                    message.sender = senderId;
                    message.sent = true;
                    ChatViewModel.this.messages.add(message);
                    ChatViewModel viewModel = ChatViewModel.this;
                    // postValue can be called from the push thread and delivers on the main
                    // thread.
                    viewModel.messageData.postValue(viewModel.messages);
                }
            }
        };
        // observeForever takes no lifecycle owner, so the observer stays registered until it is
        // explicitly removed.
        MyFirebaseMessagingService.chatMessages.observeForever(observer);
        pushObserver = observer;
    }

    // Removed when the model is cleared, so pushes stop counting the closed chat as an open screen
    private Observer<MyFirebaseMessagingService.PushChatMessage> pushObserver;

    @Override
    protected void onCleared() {
        MyFirebaseMessagingService.chatMessages.removeObserver(pushObserver);
    }
}
