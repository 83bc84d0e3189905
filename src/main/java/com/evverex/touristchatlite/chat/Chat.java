/*
 * Shows one chat and keeps its state in a ChatViewModel that outlives screen rotation. When the
 * view model is first created, two coroutines fetch the messages and the partner; after that the
 * activity only observes its LiveData. Three observers drive the screen: the message list refills
 * the adapter, the partner fills the header and the adapter's nick and picture, and an error opens
 * a dialog that finishes the chat. Sending adds a pending message locally before the network call,
 * tapping a failed message retries, and Back asks first while any message is unsent or failed.
 */
package com.evverex.touristchatlite.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import app.chat.ChatFinishListenerC;
import app.chat.ChatFinishListenerE;
import app.chat.ChatMessageAdapter;
import app.chat.ChatViewModel;
import app.chat.GetChatCoroutine;
import app.chat.GetUserCoroutine;
import app.chat.Message;
import app.chat.RetrySyncCoroutine;
import app.chat.SendMessageCoroutine;
import app.location.PreferenceStore;

import com.bumptech.glide.Glide;
import com.evverex.she.hire.tbf.R;

import java.util.ArrayList;
import java.util.Vector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The conversation with the user whose id is the "senderId" extra: the partner's nick and
 * picture, the messages, and a box to send new ones.
 */
public final class Chat extends AppCompatActivity {
    public ChatViewModel viewModel;
    public ChatMessageAdapter adapter;
    /**
     * The chat partner's id from the launching intent. It is null when the extra is missing and is
     * passed on unchecked to every coroutine.
     */
    public String senderId;

    /** Holds the chat that the error dialog's button finishes (ChatFinishListenerC). */
    public static final class ErrorDialogHost {
        public final Chat chat;

        public ErrorDialogHost(Chat chat) {
            this.chat = chat;
        }
    }

    /** Holds the chat that the exit dialog's button finishes (ChatFinishListenerE). */
    public static final class ExitDialogHost {
        public final Chat chat;

        public ExitDialogHost(Chat chat) {
            this.chat = chat;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        senderId = getIntent().getStringExtra("senderId");
        // The application context goes into the view model and the coroutines, which can live
        // longer than this activity and so must not hold it.
        final Context context = getApplicationContext();

        // One view model per chat screen; the messages and the partner are fetched when it is made.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                ChatViewModel model = new ChatViewModel(context, senderId);
                launch(model, new GetChatCoroutine(model, context, senderId, null));
                launch(model, new GetUserCoroutine(model, context, senderId, null));
                return modelClass.cast(model);
            }
        }).get(ChatViewModel.class);

        // Starts empty; the messageData observer fills it, including with a value already set once
        // the screen becomes active.
        adapter = new ChatMessageAdapter(this, new Vector<Message>());
        ListView list = (ListView) findViewById(R.id.chatList);
        list.setAdapter(adapter);
        // Tapping a message that failed sends every failed message again.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = adapter.getItem(position);
                // Only entries with both sent and failed set react to a tap; a pending message
                // ignores it.
                if (message != null && message.sent && message.failed) {
                    launch(viewModel, new RetrySyncCoroutine(viewModel, context, senderId, ownId(), null));
                }
            }
        });

        findViewById(R.id.chatSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText input = (EditText) findViewById(R.id.chatInput);
                String text = input.getText().toString().trim();
                // Whitespace-only input is dropped and left in the box, so no empty message is
                // ever created.
                if (text.length() == 0) {
                    return;
                }
                input.setText("");
                // The message shows pending at once; SendMessageCoroutine marks it sent or failed.
                Message message = new Message();
                message.sender = ownId();
                message.text = text;
                // The timestamp is in seconds, not milliseconds; e.g. 1700000000123 ms becomes
                // 1700000000.
                message.timestamp = System.currentTimeMillis() / 1000L;
                message.sent = false;
                message.failed = false;
                viewModel.messages.add(message);
                // Adding to the list alone notifies no one, so the same list is set again to reach
                // the observer. This handler runs on the main thread, as setValue requires.
                viewModel.messageData.setValue(viewModel.messages);
                // The message object itself is handed to the coroutine so it can mark that exact
                // entry as sent or failed.
                launch(viewModel, new SendMessageCoroutine(viewModel, context, senderId, text, ownId(), message, null));
            }
        });

        viewModel.messageData.observe(this, new Observer<ArrayList<Message>>() {
            @Override
            public void onChanged(ArrayList<Message> messages) {
                // Every change replaces the adapter's whole contents with the current list.
                adapter.clear();
                adapter.addAll(messages);
            }
        });
        viewModel.userData.observe(this, new Observer<ChatViewModel.User>() {
            @Override
            public void onChanged(ChatViewModel.User user) {
                adapter.otherNick = user.name;
                adapter.otherPicture = user.picture;
                // Redraws the rows already shown so they pick up the partner's nick and picture.
                adapter.notifyDataSetChanged();
                ((TextView) findViewById(R.id.chatPartnerNick)).setText(user.name);
                Glide.with(Chat.this).load(user.picture).centerCrop().placeholder(R.drawable.user)
                        .into((CircleStandardImageView) findViewById(R.id.chatPartnerPicture));
            }
        });
        viewModel.errorData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean error) {
                // Null and false are both ignored. The dialog can't be cancelled, so the only way
                // out is the button that finishes the chat.
                if (Boolean.TRUE.equals(error)) {
                    new AlertDialog.Builder(Chat.this)
                            .setMessage(R.string.errorServer)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new ChatFinishListenerC(new ErrorDialogHost(Chat.this)))
                            .show();
                }
            }
        });
    }

    /**
     * Leaving while a message is pending or failed asks first; the dialog's button finishes the
     * chat, and cancelling the dialog stays.
     */
    @Override
    public void onBackPressed() {
        for (Message message : viewModel.messages) {
            // A message with sent false is still pending. One pending or failed message is enough
            // to show a single dialog and keep the screen open.
            if (!message.sent || message.failed) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.chatExitMessage)
                        .setPositiveButton(R.string.chatExit, new ChatFinishListenerE(new ExitDialogHost(this)))
                        .show();
                return;
            }
        }
        super.onBackPressed();
    }

    // The signed-in user's id, the sender of own messages.
    private String ownId() {
        // Null when no userId is stored; messages are then created and sent with a null sender.
        return PreferenceStore.getInstance(this).preferences.getString("userId", null);
    }

    // Runs a chat coroutine on the IO dispatcher in the view model's scope.
    private static void launch(ChatViewModel model, Function2<CoroutineScope, Continuation<? super Unit>, Object> block) {
        // The view model's scope is cancelled when the model is cleared, i.e. when the screen
        // finishes for good, so unfinished jobs stop then and not on rotation.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }
}
