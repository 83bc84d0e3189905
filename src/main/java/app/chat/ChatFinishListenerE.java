/*
 * Dialog click listener that calls finish on the chat held by an exit-dialog host, whichever
 * button was pressed.
 */
package app.chat;

import android.content.DialogInterface;

import com.evverex.touristchatlite.chat.Chat;

public final class ChatFinishListenerE implements DialogInterface.OnClickListener {
    public final Chat.ExitDialogHost chatHolder;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.chatHolder.chat.finish();
    }

    public ChatFinishListenerE(Chat.ExitDialogHost chatHolder) {
        this.chatHolder = chatHolder;
    }
}
