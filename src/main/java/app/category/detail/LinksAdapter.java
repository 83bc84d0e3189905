/*
 * RecyclerView adapter that shows listings, one inflated link_row each, with a title, an optional
 * description and an image. Binding takes the image from the listing's icon, falling back to the
 * adapter's default image and then to a bundled placeholder. Tapping a row whose listing has a
 * non-blank URL opens that URL with a VIEW intent. Tapping any other row swaps its arrow for a
 * spinner and passes the listing to the click callback. The links list is not final and is read
 * directly on every count and bind.
 */
package app.category.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.session.AppIds;
import app.catalog.model.Listing;
import com.evverex.she.hire.tbf.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class LinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called with the tapped listing only for rows whose URL is null or blank.
     */
    public final Function1<Listing, Unit> clickCallback;
    /**
     * Image URL used when a listing has no icon. If it is blank, the placeholder drawable is set
     * directly and Glide is not called. It is passed to isBlank without a null check.
     */
    public final String defaultImage;

    public final Activity activity;
    /**
     * Read by index on every bind, and again inside click handlers using the position captured
     * when the row was bound.
     */
    public ArrayList<Listing> links;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches row views
        // itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_row, parent, false);
        return new LinkViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return this.links.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        TextView titleView = (TextView) view.findViewById(AppIds.titleLink);
        titleView.setText(this.links.get(position).getTitle());
        String description = this.links.get(position).getDescription();
        // Starts true and is cleared only when the URL is non-null and non-blank. It decides which
        // of the two click listeners the row gets.
        boolean noLink = true;
        // A missing or blank description hides the view with GONE so the row collapses. The other
        // branch makes it visible again, which a recycled row that was hidden earlier needs.
        if (description == null || StringsKt.isBlank(description)) {
            TextView descriptionView = (TextView) holder.itemView.findViewById(AppIds.descriptionLink);
            descriptionView.setVisibility(View.GONE);
        } else {
            TextView descriptionView = (TextView) holder.itemView.findViewById(AppIds.descriptionLink);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(this.links.get(position).getDescription());
        }
        String icon = this.links.get(position).getIcon();
        // Image order is icon, then defaultImage, then the placeholder resource. For example, an
        // icon of only spaces counts as blank and falls through to defaultImage.
        if (icon == null || StringsKt.isBlank(icon)) {
            if (StringsKt.isBlank(this.defaultImage)) {
                ((ImageView) holder.itemView.findViewById(AppIds.photo)).setImageResource(R.drawable.placeholder);
            } else {
                // Glide shows the placeholder while the default image loads.
                RequestBuilder<Drawable> request = Glide.with(holder.itemView.getContext()).load(this.defaultImage).placeholder(R.drawable.placeholder);
                request.into((ImageView) holder.itemView.findViewById(AppIds.photo));
            }
        } else {
            RequestBuilder<Drawable> iconRequest = Glide.with(holder.itemView.getContext()).load(this.links.get(position).getIcon()).placeholder(R.drawable.placeholder);
            iconRequest.into((ImageView) holder.itemView.findViewById(AppIds.photo));
        }
        // Every bind shows the arrow and hides the spinner. The no-link
        // click swaps them, so a recycled row would otherwise keep the spinner.
        ImageView arrow = (ImageView) holder.itemView.findViewById(AppIds.freccia);
        arrow.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(AppIds.loading);
        progressBar.setVisibility(View.GONE);
        String link = this.links.get(position).getUrl();
        if (link != null) {
            if (!StringsKt.isBlank(link)) {
                noLink = false;
            }
        }
        // a row with a link opens it directly, otherwise the callback resolves it
        if (!noLink) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The URL is read again when the row is tapped, parsed as it is, and started
                    // from the adapter's activity.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(LinksAdapter.this.links.get(position).getUrl()));
                    LinksAdapter.this.activity.startActivity(intent);
                }
            });
            // Returning here skips the fallback listener, so each bind sets exactly one listener
            // and replaces whatever a recycled row had.
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Shows the spinner before calling back, so the row signals progress while the
                // callback resolves the listing. Only a later bind switches it back to the arrow.
                ImageView arrow = (ImageView) holder.itemView.findViewById(AppIds.freccia);
                arrow.setVisibility(View.GONE);
                ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(AppIds.loading);
                progressBar.setVisibility(View.VISIBLE);
                Function1<Listing, Unit> callback = LinksAdapter.this.clickCallback;
                Listing listing = LinksAdapter.this.links.get(position);
                callback.invoke(listing);
            }
        });
    }

    public LinksAdapter(Activity activity, ArrayList<Listing> links, String defaultImage, Function1<? super Listing, Unit> clickCallback) {
        this.activity = activity;
        this.links = links;
        this.defaultImage = defaultImage;
        // The wildcard callback is cast to the exact type. The adapter only ever invokes it with
        // Listing values.
        this.clickCallback = (Function1<Listing, Unit>) clickCallback;
    }

    /**
     * Plain holder. Child views are looked up through itemView on every bind rather than cached.
     */
    public static final class LinkViewHolder extends RecyclerView.ViewHolder {
        public LinkViewHolder(View view) {
            super(view);
        }
    }
}
