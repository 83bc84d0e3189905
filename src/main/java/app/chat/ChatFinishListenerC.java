/*
 * Dialog click listener that calls finish on the chat held by an error-dialog host, whichever
 * button was pressed.
 */
package app.chat;

import android.content.DialogInterface;

import com.evverex.touristchatlite.chat.Chat;

public final class ChatFinishListenerC implements DialogInterface.OnClickListener {
    public final Chat.ErrorDialogHost chatHolder;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.chatHolder.chat.finish();
    }

    public ChatFinishListenerC(Chat.ErrorDialogHost chatHolder) {
        this.chatHolder = chatHolder;
    }
}
