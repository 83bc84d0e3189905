package app.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.categoryDetail.CategoryDetailActivity;
import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import app.ViewIds;
import app.catalog.model.Category;
import app.location.LocationUtils;

import d.c.a.h_2;
import d.c.a.m.w.c.j_2;
import d.c.a.m.w.c.l_2;
import d.e.a.b.m_2;

import java.util.List;
import java.util.Locale;

public final class AdvAdapter extends RecyclerView.d_2<RecyclerView.z> {
    public static final int AD_TYPE = 1;
    public static final int ADVERT_TYPE = 0;

    public final List<m_2> items;
    public final ListFragment fragment;

    public AdvAdapter(List<? extends m_2> items, ListFragment fragment) {
        this.items = (List<m_2>) items;
        this.fragment = fragment;
    }

    @Override
    public int a() {
        return items.size();
    }

    /**
     * An item with no fields marks an ad slot. Every other item is an advert.
     */
    @Override
    public int c(int position) {
        m_2 item = items.get(position);
        if (item.size() == 0) {
            return AD_TYPE;
        }
        return ADVERT_TYPE;
    }

    @Override
    public RecyclerView.z e(ViewGroup parent, int viewType) {
        RecyclerView.z holder;
        if (viewType == ADVERT_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_row, parent, false);
            holder = new AdvertHolder(fragment, itemView, this);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_row_admob, parent, false);
            holder = new AdViewHolder(itemView);
        }
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void d(RecyclerView.z holderTmp, int position) {
        // Ad holders set up their content when created, so there is nothing to bind per position.
        if (holderTmp instanceof AdViewHolder) {
            return;
        }
        final m_2 item = items.get(position);
        AdvertHolder holder = (AdvertHolder) holderTmp;
        int defaultColor = h.i.f.a.c(holder.sendMessageView.getContext(), R.color.colorPrimary);

        // Both branches set every view they toggle, because a recycled holder keeps whatever the
        // previous item left.
        m_2 source = item.K("source");
        if (source != null) {
            holder.nickname.setVisibility(View.VISIBLE);
            holder.profilePicture.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
            holder.distanceView.setVisibility(View.VISIBLE);
            ((TextView) holder.a_5.findViewById(ViewIds.language)).setVisibility(View.VISIBLE);
            ((TextView) holder.a_5.findViewById(ViewIds.location)).setVisibility(View.VISIBLE);

            holder.nickname.setText(source.T("publicNick").B());

            ((h_2) ((h_2) d.c.a.b.d(holder.a_5.getContext())
                    .j(source.T("picture").B())
                    .c())
                    .j(R.drawable.user))
                    .y(holder.profilePicture);

            // now is multiplied by 1000 to get milliseconds. A 1000 ms minimum resolution lets the
            // text go down to seconds.
            CharSequence lowGranularity = DateUtils.getRelativeTimeSpanString(
                    item.K("now").y() * 1000,
                    System.currentTimeMillis(),
                    1000L);
            holder.dateView.setText(lowGranularity);

            holder.sendMessageClick.setVisibility(View.VISIBLE);
            holder.sendMessageView.setTextColor(defaultColor);
            // setCompoundDrawableTintList exists only from API 23. Older devices get the text
            // colour change alone.
            if (Build.VERSION.SDK_INT >= 23) {
                holder.sendMessageView.setCompoundDrawableTintList(ColorStateList.valueOf(defaultColor));
            }

            // Example: locality "Springfield" with subAdminArea "County" gives "Springfield ·
            // County". A blank subAdminArea gives just the city.
            m_2 gps = item.T("gps");
            String city = gps.T("locality").B();
            String state = gps.T("subAdminArea").B();
            ((TextView) holder.a_5.findViewById(ViewIds.location)).setText(
                    city + (!l.t.d_2.e(state) ? " \u00b7 " + state : ""));
        } else {
            holder.nickname.setVisibility(View.GONE);
            holder.profilePicture.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
            holder.distanceView.setVisibility(View.GONE);
            ((TextView) holder.a_5.findViewById(ViewIds.language)).setVisibility(View.GONE);
            ((TextView) holder.a_5.findViewById(ViewIds.location)).setVisibility(View.GONE);

            // Without source, sending is enabled only when user is non-blank, the same field
            // OpenChatAction falls back to.
            String receiver = item.T("user").B();
            if (receiver == null || l.t.d_2.e(receiver)) {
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

        m_2 categoryJson = item.T("categoryDetail");
        // The open label is greyed and its click area hidden unless categoryDetail passes Q().
        if (categoryJson.Q()) {
            ((TextView) holder.a_5.findViewById(ViewIds.open)).setTextColor(defaultColor);
            if (Build.VERSION.SDK_INT >= 23) {
                ((TextView) holder.a_5.findViewById(ViewIds.open)).setCompoundDrawableTintList(ColorStateList.valueOf(defaultColor));
            }
            holder.a_5.findViewById(ViewIds.openClick).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.a_5.findViewById(ViewIds.open)).setTextColor(Color.parseColor("#CCCCCC"));
            if (Build.VERSION.SDK_INT >= 23) {
                ((TextView) holder.a_5.findViewById(ViewIds.open)).setCompoundDrawableTintList(ColorStateList.valueOf(Color.parseColor("#CCCCCC")));
            }
            holder.a_5.findViewById(ViewIds.openClick).setVisibility(View.GONE);
        }

        // Set on every bind so the listener holds this item, not one bound earlier to the recycled
        // holder.
        holder.a_5.findViewById(ViewIds.openClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(fragment.l(), CategoryDetailActivity.class);
                intent.putExtra("category", Category.fromJson(item.T("categoryDetail")));
                fragment.startActivityForResult(intent, 123);
            }
        });

        String senderName = item.T("payload").T("text").B();
        String title = item.T("title").B();
        String description = item.T("description").B();
        if (description == null || l.t.d_2.e(description)) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(description);
        }
        // A blank title falls back to payload.text.
        holder.titleView.setText(!l.t.d_2.e(title) ? title : senderName);

        // This fallback order must match the banner click handler in AdvertHolder.
        String bannerUrl = item.T("bannerUrl").B();
        if (bannerUrl.length() == 0 && !"events".equals(item.T("provider").B())) {
            bannerUrl = item.T("imageUrl").B();
        }
        if (bannerUrl.length() == 0 && item.T("provider").B().length() == 0) {
            try {
                bannerUrl = item.T("payload").T("imageUrl").B();
            } catch (Exception e) {
            }
        }
        // An empty URL hides the banner rather than showing the placeholder.
        if (bannerUrl.length() > 0) {
            bannerUrl = l.t.d_2.g(bannerUrl, "http://", "https://", false, 4);
            d.c.a.q.a request = d.c.a.b.d(holder.a_5.getContext())
                    .j(bannerUrl)
                    .r(l_2.b, new j_2());
            request.G = true;
            ((h_2) ((h_2) request).j(R.drawable.placeholder)).y(holder.banner);
            holder.banner.setVisibility(View.VISIBLE);
        } else {
            holder.banner.setVisibility(View.GONE);
        }

        // The -1.0 default means no distance is known, and the text is cleared.
        double distance = item.T("gps").T("distance").s(-1.0);
        if (distance < 0) {
            holder.distanceView.setText("");
            return;
        }
        // Examples: 999.7 gives "999 m", and 1500 gives "1.5 km", with the decimal separator
        // following the default locale. From 7000 up the value is truncated, so 12800 gives "12
        // km".
        if (distance < 1000) {
            holder.distanceView.setText((int) distance + " m");
        }
        if (distance >= 1000 && distance < 7000) {
            String dis = String.format("%.1f km", distance / 1000);
            holder.distanceView.setText(dis);
        }
        if (distance >= 7000) {
            holder.distanceView.setText((int) (distance / 1000) + " km");
        }

        ((TextView) holder.a_5.findViewById(ViewIds.language)).setText(getFlagEmoji(item));
    }

    /**
     * Uses language, or payload.l when that is blank. A locale without a country yields the
     * upper-cased language code, so "en" gives "EN".
     */
    private String getFlagEmoji(m_2 item) {
        String language = item.T("language").B();
        if (l.t.d_2.e(language)) {
            language = item.T("payload").T("l").B();
        }
        Locale locale = LocationUtils.toLocale(language);
        String country = locale.getCountry();
        String flag;
        if (l.t.d_2.e(country)) {
            flag = locale.getLanguage().toUpperCase(Locale.getDefault());
        } else {
            // Map each country letter to its regional indicator symbol
            int firstLetter = Character.codePointAt(locale.getCountry().toUpperCase(), 0) - 65 + 127462;
            // Example: for country "IT", 'I' is 73, and 73 - 65 + 127462 = 127470. 'T' gives
            // 127481, and together they form that flag's regional indicator pair. The country
            // needs at least two letters A to Z: one letter makes codePointAt(..., 1) throw, and
            // other characters give other symbols.
            int secondLetter = Character.codePointAt(locale.getCountry().toUpperCase(), 1) - 65 + 127462;
            flag = new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
            locale.getCountry();
        }
        return flag;
    }
}
