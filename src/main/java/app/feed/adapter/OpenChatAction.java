package app.feed.adapter;

import android.content.Intent;

import com.evverex.touristchatlite.chat.Chat;
import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import com.fasterxml.jackson.databind.JsonNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class OpenChatAction extends Lambda<Unit> implements Function0<Unit> {
    public final AdvAdapter adapter;
    public final int position;
    public final ListFragment fragment;

    /**
     * The chat partner is source.id when source exists and is an object. Otherwise it is the item's
     * user field, which is what AdvAdapter.onBindViewHolder checks when there is no source.
     */
    @Override
    public Unit invoke() {
        JsonNode source = adapter.items.get(position).get("source");
        String senderId;
        if (source != null && source.isObject()) {
            senderId = source.path("id").asText();
        } else {
            senderId = adapter.items.get(position).path("user").asText();
        }

        // A null or blank id opens nothing and gives the user no feedback.
        if (senderId != null && !StringsKt.isBlank(senderId)) {
            Intent intent = new Intent(fragment.getActivity(), Chat.class);
            intent.putExtra("senderId", senderId);
            fragment.startActivityForResult(intent, 123);
        }
        return Unit.INSTANCE;
    }

    public OpenChatAction(AdvAdapter adapter, int position, ListFragment fragment) {
        super(0);
        this.adapter = adapter;
        this.position = position;
        this.fragment = fragment;
    }
}
