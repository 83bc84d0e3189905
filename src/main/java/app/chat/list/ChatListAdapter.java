/*
 * RecyclerView adapter for a chat list built from ChatRow entries in its own list. Each row shows
 * the contact name, marked with " * " and set in bold when unread, the relative time of the last
 * message, and a cropped profile picture. Tapping a row opens the Chat activity for that entry's
 * id through the hosting activity with request code 123, so the result returns to that activity.
 * The list starts empty and is final; the adapter only reads it.
 */
package app.chat.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.session.AppIds;
import app.chat.model.ChatRow;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.chat.Chat;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final ArrayList<ChatRow> chats = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chat_row, parent, false);
        // Built once per created holder. The tapped entry is found from the position the holder
        // reports at tap time, so it follows rows that have moved since binding.
        return new ChatViewHolder(layout, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                int index = position.intValue();
                Intent intent = new Intent(ChatListAdapter.this.activity, Chat.class);
                // The chat id is passed as the senderId extra.
                intent.putExtra("senderId", ChatListAdapter.this.chats.get(index).id);
                ChatListAdapter.this.activity.startActivityForResult(intent, 123);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An unread row appends " * " to the name, so an unread chat named Rome shows as "Rome *
        // ".
        boolean unread = this.chats.get(position).unread;
        View view = holder.itemView;
        TextView nameView = (TextView) view.findViewById(AppIds.profileName);
        StringBuilder sb = new StringBuilder();
        sb.append(this.chats.get(position).name);
        sb.append(unread ? " * " : "");
        nameView.setText(sb.toString());
        // The typeface is set in both branches because holders are reused. Without that, a row
        // bound earlier as unread would keep its bold name after being read.
        if (unread) {
            TextView profileName = (TextView) holder.itemView.findViewById(AppIds.profileName);
            profileName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            TextView profileName = (TextView) holder.itemView.findViewById(AppIds.profileName);
            profileName.setTypeface(Typeface.DEFAULT);
        }
        // time is stored in seconds
        CharSequence time = DateUtils.getRelativeTimeSpanString(this.chats.get(position).time * 1000, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        // time is a long, so the multiplication cannot overflow int. For example, 90 seconds
        // becomes 90000 ms, and SECOND_IN_MILLIS makes seconds the smallest unit shown.
        TextView dateView = (TextView) holder.itemView.findViewById(AppIds.dateLastMessage);
        dateView.setText(time);
        // The picture is center-cropped, with the user drawable shown while it loads.
        Glide.with(holder.itemView.getContext()).load(this.chats.get(position).picture).centerCrop().placeholder(R.drawable.user).into((ImageView) holder.itemView.findViewById(AppIds.profilePicture));
    }

    @Override
    public int getItemCount() {
        return this.chats.size();
    }

    public ChatListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets its click listener once at creation and passes the current adapter position to the
     * callback.
     */
    public static final class ChatViewHolder extends RecyclerView.ViewHolder {
        public ChatViewHolder(View view, final Function1<? super Integer, Unit> onClick) {
            super(view);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    int position = ChatViewHolder.this.getAdapterPosition();
                    // No position while the row is being updated or removed.
                    if (position != RecyclerView.NO_POSITION) {
                        onClick.invoke(position);
                    }
                }
            });
        }
    }
}
