/*
 * Binds chat messages to list rows and reuses inflated rows through a holder stored in each row's
 * tag. Each row shows the message text and time. A date header appears only when the date differs
 * from the previous message's date. The bubble, margins and avatar depend on whether the sender
 * matches the stored user id. Own rows take their picture from the stored user JSON, and the other
 * party's rows use the public otherNick and otherPicture fields, which are assigned outside this
 * class. A progress view or a sent/failed icon reflects the message's delivery flags.
 */
package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.PreferenceStore;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.chat.CircleStandardImageView;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class ChatMessageAdapter extends ArrayAdapter<Message> {
    /**
     * Nickname put on every row whose sender is not the stored user id.
     */
    public String otherNick;
    /**
     * Picture URL that Glide loads into the left avatar of the other party's rows.
     */
    public String otherPicture;
    public final Context context;
    public final int marginLarge;
    public final int marginSmall;
    public final LayoutInflater inflater;

    public ChatMessageAdapter(Context context, Vector<Message> messages) {
        super(context, 0, messages);
        this.context = context;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // These are 10dp and 4dp in pixels. At density
        // 2.0 they become 20 and 8.
        int marginLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);
        this.marginLarge = marginLarge;
        int marginSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, displayMetrics);
        this.marginSmall = marginSmall;
        // Looked up by service name; getView uses it to inflate rows and also as the context for
        // preference reads.
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    }

    @Override
    public void addAll(Collection<? extends Message> collection) {
        super.addAll(collection);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a fresh row is inflated and searched for its child views; a recycled row already
        // carries its holder in the tag, so each row view does the lookups once.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.chat_row, parent, false);
            ChatMessageAdapter.ViewHolder holder = new ChatMessageAdapter.ViewHolder();
            holder.lastMessageView = (TextView) rowView.findViewById(R.id.lastMessage);
            holder.dateView = (TextView) rowView.findViewById(R.id.messageDate);
            holder.hourView = (TextView) rowView.findViewById(R.id.messageHour);
            holder.rowToSelectView = rowView.findViewById(R.id.messageRowToSelect);
            holder.rowRelativeView = rowView.findViewById(R.id.messageRowRelative);
            holder.progressView = rowView.findViewById(R.id.progressSendMessage);
            holder.sentStatusView = (ImageView) rowView.findViewById(R.id.spuntaSentMessage);
            holder.leftImageView = (CircleStandardImageView) rowView.findViewById(R.id.leftImage);
            holder.rightImageView = (CircleStandardImageView) rowView.findViewById(R.id.rightImage);
            holder.nickNameView = (TextView) rowView.findViewById(R.id.messageNickName);
            rowView.setTag(holder);
        }
        ChatMessageAdapter.ViewHolder holder = (ChatMessageAdapter.ViewHolder)rowView.getTag();
        try {
            Message message = this.getItem(position);
            // A null item returns the row without binding anything new to it.
            if (message == null) {
                return rowView;
            }

            // Stays empty for the first row, so that row's date always differs and its header is
            // shown.
            String previousDate = "";
            int previousPosition = position - 1;
            try {
                Message previousMessage = this.getItem(previousPosition);
                if (previousMessage != null) {
                    // Timestamps are kept in seconds, so they are scaled to milliseconds for Date,
                    // e.g. 1700000000 becomes 1700000000000.
                    long previousMillis = previousMessage.timestamp * 1000;
                    previousDate = DateFormat.getLongDateFormat(this.context).format(new Date(previousMillis));
                }
            } catch (Exception exception) {
                // the first row has no previous message
            }

            String sender = message.sender;
            Context context = this.inflater.getContext();
            String userId = PreferenceStore.getInstance(context).preferences.getString("userId", null);

            // The sender compared with the stored user id decides which nickname is shown; a null
            // sender throws into the outer catch, and the rest of the binding is skipped.
            if (sender.equals(userId)) {
                TextView nickNameView = holder.nickNameView;
                Context inflaterContext = this.inflater.getContext();
                String publicNick = PreferenceStore.getInstance(inflaterContext).preferences.getString("publicNick", null);
                nickNameView.setText(publicNick);
            } else {
                holder.nickNameView.setText(otherNick);
            }

            holder.lastMessageView.setText(message.text);
            long messageMillis = message.timestamp * 1000;

            String dateText = DateFormat.getLongDateFormat(this.context).format(new Date(messageMillis));
            String timeText = " " + DateFormat.getTimeFormat(this.context).format(new Date(messageMillis));

            // The header shows only where the long-format date changes, e.g. three messages on one
            // day show it on the first of them only.
            if (!dateText.equals(previousDate)) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(dateText);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            holder.hourView.setText(timeText);
            // Reset on every bind because recycled rows keep whatever background was set before.
            holder.rowToSelectView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rowRelativeView.getLayoutParams();

            String messageSender = message.sender;
            String sharedUserId = PreferenceStore.getInstance(this.context).preferences.getString("userId", null);

            // Own messages get a small start margin, a large end margin and the right avatar;
            // others get large margins on both sides and the left avatar. At density 2.0 an own
            // bubble has 8 px at the start and 20 px at the end.
            if (messageSender.equals(sharedUserId)) {
                holder.rowRelativeView.setBackgroundResource(R.drawable.fumetto_me);
                params.setMarginStart(this.marginSmall);
                params.setMarginEnd(this.marginLarge);
                holder.leftImageView.setVisibility(View.GONE);
                holder.rightImageView.setVisibility(View.VISIBLE);

                // The stored user info is parsed as JSON; path returns a missing node whose text
                // is empty when there is no picture key, so the default user drawable is shown.
                String infoUser = PreferenceStore.getInstance(this.context).preferences.getString("infoUser", null);
                ObjectMapper mapper = new ObjectMapper();
                String pictureUrl = mapper.readTree(infoUser).path("picture").asText();

                if (pictureUrl.length() > 0) {
                    Glide.with(this.context).load(pictureUrl).centerCrop().placeholder(R.drawable.user).into(holder.rightImageView);
                } else {
                    holder.rightImageView.setImageResource(R.drawable.user);
                }
            } else {
                holder.rowRelativeView.setBackgroundResource(R.drawable.fumetto_you);
                params.setMarginStart(this.marginLarge);
                params.setMarginEnd(this.marginLarge);
                holder.rightImageView.setVisibility(View.GONE);
                holder.leftImageView.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(this.otherPicture).centerCrop().placeholder(R.drawable.user).into(holder.leftImageView);
            }

            // Sent and not failed shows the check icon, sent and failed shows the error icon, and
            // not yet sent shows the progress view instead of either icon.
            if (message.sent) {
                holder.progressView.setVisibility(View.GONE);
                holder.sentStatusView.setVisibility(View.VISIBLE);
                if (!message.failed) {
                    holder.sentStatusView.setImageResource(R.drawable.spunta);
                } else {
                    holder.sentStatusView.setImageResource(R.drawable.error);
                }
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.sentStatusView.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.getMessage();
        }

        return rowView;
    }

    /**
     * Child views of one inflated row, cached in its tag so that rebinding skips findViewById.
     */
    public static class ViewHolder {
        public TextView lastMessageView;
        public TextView dateView;
        public TextView hourView;
        public View rowToSelectView;
        public View rowRelativeView;
        public View progressView;
        public ImageView sentStatusView;
        public CircleStandardImageView leftImageView;
        public CircleStandardImageView rightImageView;
        public TextView nickNameView;
    }
}
