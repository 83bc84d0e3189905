/*
 * Renders a feed of JSON nodes as two kinds of rows: a node with no children becomes an ad row
 * (AdViewHolder), and any other node becomes an advert row (AdvertHolder). getItemViewType picks
 * the kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills advert
 * rows only. It sets the poster block, the message and open buttons, the title and description,
 * the banner, the distance and a language flag. AdvertHolder and OpenChatAction read items and
 * fragment directly at click time, so items must stay in step with what the RecyclerView shows.
 */
package app.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.categoryDetail.CategoryDetailActivity;
import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import app.ViewIds;
import app.catalog.model.Category;
import app.location.LocationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fasterxml.jackson.databind.JsonNode;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Locale;

public final class AdvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int AD_TYPE = 1;
    public static final int ADVERT_TYPE = 0;

    public final List<JsonNode> items;
    public final ListFragment fragment;

    public AdvAdapter(List<? extends JsonNode> items, ListFragment fragment) {
        this.items = (List<JsonNode>) items;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Jackson's size() counts children, so an empty object or array gives 0, and so does any
        // scalar node. For example, {} yields AD_TYPE (1), while {"title":"x"} yields ADVERT_TYPE
        // (0).
        JsonNode item = items.get(position);
        if (item.size() == 0) {
            return AD_TYPE;
        }
        return ADVERT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only ADVERT_TYPE is tested; any other view type falls through to the ad layout.
        if (viewType == ADVERT_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_row, parent, false);
            // The holder gets the fragment and this adapter so its click listeners can look up the
            // current item and start activities.
            holder = new AdvertHolder(fragment, itemView, this);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_row_admob, parent, false);
            holder = new AdViewHolder(itemView);
        }
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Ad holders load their ad once in their constructor, so binding has nothing to set for
        // them.
        if (viewHolder instanceof AdViewHolder) {
            return;
        }
        final JsonNode item = items.get(position);
        AdvertHolder holder = (AdvertHolder) viewHolder;
        // Holders are reused across items, so every branch below sets colour, tint and visibility
        // explicitly. Otherwise a disabled look from an earlier item could carry over.
        int defaultColor = ContextCompat.getColor(holder.sendMessageView.getContext(), R.color.colorPrimary);

        JsonNode source = item.get("source");
        // get returns null only when the field is absent. A JSON null value is a non-null node, so
        // it still takes the poster branch.
        if (source != null) {
            holder.nickname.setVisibility(View.VISIBLE);
            holder.profilePicture.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.distanceView.setVisibility(View.VISIBLE);
            ((TextView) holder.itemView.findViewById(ViewIds.language)).setVisibility(View.VISIBLE);
            ((TextView) holder.itemView.findViewById(ViewIds.location)).setVisibility(View.VISIBLE);

            holder.nickname.setText(source.path("publicNick").asText());

            Glide.with(holder.itemView.getContext())
                    .load(source.path("picture").asText())
                    .centerCrop()
                    .placeholder(R.drawable.user)
                    .into(holder.profilePicture);

            // "now" is in seconds and is multiplied by 1000 to get milliseconds. The 1000 ms
            // minimum resolution means the relative text never goes finer than seconds.
            CharSequence lowGranularity = DateUtils.getRelativeTimeSpanString(
                    item.get("now").asLong() * 1000,
                    System.currentTimeMillis(),
                    1000L);
            holder.dateView.setText(lowGranularity);

            // With a source present, the message button is always enabled. OpenChatAction then
            // uses source.id as the chat target.
            holder.sendMessageClick.setVisibility(View.VISIBLE);
            holder.sendMessageView.setTextColor(defaultColor);
            // setCompoundDrawableTintList exists from API 23 on; older devices only get the text
            // colour change.
            if (Build.VERSION.SDK_INT >= 23) {
                holder.sendMessageView.setCompoundDrawableTintList(ColorStateList.valueOf(defaultColor));
            }

            JsonNode gps = item.path("gps");
            // The location text is the locality, plus " · " and the subAdminArea when that is
            // non-blank. For example, "Rome" and "Lazio" give "Rome · Lazio", while "Rome" and ""
            // give "Rome".
            String city = gps.path("locality").asText();
            String state = gps.path("subAdminArea").asText();
            ((TextView) holder.itemView.findViewById(ViewIds.location)).setText(
                    city + (!StringsKt.isBlank(state) ? " \u00b7 " + state : ""));
        } else {
            holder.nickname.setVisibility(View.GONE);
            holder.profilePicture.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.distanceView.setVisibility(View.GONE);
            ((TextView) holder.itemView.findViewById(ViewIds.language)).setVisibility(View.GONE);
            ((TextView) holder.itemView.findViewById(ViewIds.location)).setVisibility(View.GONE);

            // path().asText() gives "" for a missing field, so an item without source or user gets
            // the #CCCCCC message button and no click area. This matches the user fallback in
            // OpenChatAction.
            String receiver = item.path("user").asText();
            if (receiver == null || StringsKt.isBlank(receiver)) {
                holder.sendMessageView.setTextColor(Color.parseColor("#CCCCCC"));
                holder.sendMessageClick.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.sendMessageView.setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor("#CCCCCC")));
                }
            } else {
                holder.sendMessageView.setTextColor(defaultColor);
                holder.sendMessageClick.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 23) {
                    holder.sendMessageView.setCompoundDrawableTintList(ColorStateList.valueOf(defaultColor));
                }
            }
        }

        // path never returns null; a missing field yields a missing node whose isObject() is
        // false.
        JsonNode categoryJson = item.path("categoryDetail");
        // The open label is greyed and its click area hidden unless categoryDetail is an object.
        if (categoryJson.isObject()) {
            ((TextView) holder.itemView.findViewById(ViewIds.open)).setTextColor(defaultColor);
            if (Build.VERSION.SDK_INT >= 23) {
                ((TextView) holder.itemView.findViewById(ViewIds.open)).setCompoundDrawableTintList(ColorStateList.valueOf(defaultColor));
            }
            holder.itemView.findViewById(ViewIds.openClick).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.itemView.findViewById(ViewIds.open)).setTextColor(Color.parseColor("#CCCCCC"));
            if (Build.VERSION.SDK_INT >= 23) {
                ((TextView) holder.itemView.findViewById(ViewIds.open)).setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor("#CCCCCC")));
            }
            holder.itemView.findViewById(ViewIds.openClick).setVisibility(View.GONE);
        }

        // This listener reads the item captured at bind time, unlike AdvertHolder's listeners,
        // which look it up by adapter position. It is attached even when openClick is hidden.
        holder.itemView.findViewById(ViewIds.openClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(fragment.getActivity(), CategoryDetailActivity.class);
                intent.putExtra("category", Category.fromJson(item.path("categoryDetail")));
                fragment.startActivityForResult(intent, 123);
            }
        });

        // The title falls back to payload.text when it is blank. For example, title "" and
        // payload.text "Hi" show "Hi".
        String senderName = item.path("payload").path("text").asText();
        String title = item.path("title").asText();
        String description = item.path("description").asText();
        if (description == null || StringsKt.isBlank(description)) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(description);
        }
        holder.titleView.setText(!StringsKt.isBlank(title) ? title : senderName);

        // The banner source is tried in order. First bannerUrl; if that is empty and provider is
        // not "events", imageUrl; if still empty and provider is empty, payload.imageUrl. An
        // "events" item with only imageUrl therefore shows no banner. AdvertHolder repeats this
        // chain for the image viewer.
        String bannerUrl = item.path("bannerUrl").asText();
        if (bannerUrl.length() == 0 && !"events".equals(item.path("provider").asText())) {
            bannerUrl = item.path("imageUrl").asText();
        }
        if (bannerUrl.length() == 0 && item.path("provider").asText().length() == 0) {
            try {
                bannerUrl = item.path("payload").path("imageUrl").asText();
            } catch (Exception e) {
            }
        }
        if (bannerUrl.length() > 0) {
            bannerUrl = StringsKt.replace(bannerUrl, "http://", "https://", false);
            RequestBuilder<Drawable> request = Glide.with(holder.itemView.getContext())
                    .load(bannerUrl)
                    .centerInside();
            request.placeholder(R.drawable.placeholder).into(holder.banner);
            holder.banner.setVisibility(View.VISIBLE);
        } else {
            holder.banner.setVisibility(View.GONE);
        }

        // A missing or non-numeric distance gives -1.0 and an empty label. Exactly one range below
        // then sets the text. 850.7 gives "850 m"; 2345 gives "2.3 km", formatted in the default
        // locale, so the decimal mark follows the device. 12800 gives "12 km", truncated rather
        // than rounded.
        double distance = item.path("gps").path("distance").asDouble(-1.0);
        if (distance < 0) {
            holder.distanceView.setText("");
        }
        if (distance >= 0 && distance < 1000) {
            holder.distanceView.setText((int) distance + " m");
        }
        if (distance >= 1000 && distance < 7000) {
            String dis = String.format("%.1f km", distance / 1000);
            holder.distanceView.setText(dis);
        }
        if (distance >= 7000) {
            holder.distanceView.setText((int) (distance / 1000) + " km");
        }

        ((TextView) holder.itemView.findViewById(ViewIds.language)).setText(getFlagEmoji(item));
    }

    /**
     * The language comes from the language field, falling back to payload.l. It is turned into a
     * Locale through LocationUtils.toLocale. Without a country, the result is the upper-cased
     * language code, such as "EN" for English. Upper-casing uses the default locale, so under
     * Turkish rules "i" becomes a dotted capital I.
     */
    private String getFlagEmoji(JsonNode item) {
        String language = item.path("language").asText();
        if (StringsKt.isBlank(language)) {
            language = item.path("payload").path("l").asText();
        }
        Locale locale = LocationUtils.toLocale(language);
        String country = locale.getCountry();
        String flag;
        if (StringsKt.isBlank(country)) {
            flag = locale.getLanguage().toUpperCase(Locale.getDefault());
        } else {
            // Map each country letter to its regional indicator symbol
            int firstLetter = Character.codePointAt(locale.getCountry().toUpperCase(), 0) - 65 + 127462;
            int secondLetter = Character.codePointAt(locale.getCountry().toUpperCase(), 1) - 65 + 127462;
            flag = new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
            locale.getCountry();
        }
        return flag;
    }
}
