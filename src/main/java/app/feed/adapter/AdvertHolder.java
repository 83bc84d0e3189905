/*
 * Holds the views of one advert row and wires its two click actions. The constructor looks up each
 * child view by id, then attaches listeners to the banner and to the message click area. The
 * banner opens the category detail screen or the image viewer. The message area opens a chat
 * through OpenChatAction, running a Facebook login first when there is no current access token.
 * AdvAdapter.onBindViewHolder fills the views, while the listeners read adapter.items at the
 * position current when clicked.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.ImageViewer;
import com.evverex.touristchatlite.categoryDetail.CategoryDetailActivity;
import com.evverex.touristchatlite.main.ui.wall.ListFragment;

import app.catalog.model.Category;
import app.feed.facebook.FacebookLoginCallback;
import app.location.PreferenceStore;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdvertHolder extends RecyclerView.ViewHolder {
    /**
     * The fields are public because AdvAdapter sets their text, images and visibility during
     * binding.
     */
    public final TextView nickname;
    public final ImageView profilePicture;
    public final TextView dateView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final ImageView banner;
    public final TextView sendMessageView;
    public final View sendMessageClick;
    public final TextView distanceView;

    public AdvertHolder(ListFragment fragment, View itemView, AdvAdapter adapter) {
        super(itemView);
        View nicknameView = itemView.findViewById(R.id.nickname);
        // checkNotNull throws when the layout lacks the id, so a wrong layout fails as soon as the
        // holder is created rather than later during binding.
        Intrinsics.checkNotNull(nicknameView);
        nickname = (TextView) nicknameView;
        View pictureView = itemView.findViewById(R.id.profilePicture);
        Intrinsics.checkNotNull(pictureView);
        profilePicture = (ImageView) pictureView;
        View dateTextView = itemView.findViewById(R.id.date);
        Intrinsics.checkNotNull(dateTextView);
        dateView = (TextView) dateTextView;
        View titleTextView = itemView.findViewById(R.id.title);
        Intrinsics.checkNotNull(titleTextView);
        titleView = (TextView) titleTextView;
        View descriptionTextView = itemView.findViewById(R.id.description);
        Intrinsics.checkNotNull(descriptionTextView);
        descriptionView = (TextView) descriptionTextView;
        View bannerView = itemView.findViewById(R.id.banner);
        Intrinsics.checkNotNull(bannerView);
        banner = (ImageView) bannerView;
        View sendMessageTextView = itemView.findViewById(R.id.sendMessage);
        Intrinsics.checkNotNull(sendMessageTextView);
        sendMessageView = (TextView) sendMessageTextView;
        View sendMessageClickView = itemView.findViewById(R.id.sendMessageClick);
        Intrinsics.checkNotNull(sendMessageClickView);
        sendMessageClick = sendMessageClickView;
        View distanceTextView = itemView.findViewById(R.id.distance);
        Intrinsics.checkNotNull(distanceTextView);
        distanceView = (TextView) distanceTextView;

        // Listeners are attached once per holder. The index comes from getAdapterPosition() at click time because
        // the holder is reused for other items.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = it.getContext();
                int position = AdvertHolder.this.getAdapterPosition();
                // The item is read from the adapter at click time, so the category check reflects
                // the row's current item even after reuse.
                JsonNode categoryJson = adapter.items.get(position).path("categoryDetail");
                // A category item opens its detail screen instead of the image viewer. This
                // follows the same check AdvAdapter.onBindViewHolder uses to enable the open button.
                if (categoryJson.isObject()) {
                    Intent intent = new Intent(adapter.fragment.getActivity(), CategoryDetailActivity.class);
                    intent.putExtra("category", Category.fromJson(adapter.items.get(position).path("categoryDetail")));
                    // Request code 123 is the same one used by the open button in AdvAdapter and
                    // by OpenChatAction.
                    adapter.fragment.startActivityForResult(intent, 123);
                } else {
                    // Keep this fallback identical to the one in AdvAdapter.onBindViewHolder so the viewer shows
                    // the image seen in the row. The order is bannerUrl, then imageUrl unless
                    // provider is "events", then payload.imageUrl only when provider is empty.
                    String bannerUrl = adapter.items.get(position).path("bannerUrl").asText();
                    if (bannerUrl.length() == 0 && !"events".equals(adapter.items.get(position).path("provider").asText())) {
                        bannerUrl = adapter.items.get(position).path("imageUrl").asText();
                    }
                    if (bannerUrl.length() == 0) {
                        String provider = adapter.items.get(position).path("provider").asText();
                        if (provider.length() == 0) {
                            try {
                                bannerUrl = adapter.items.get(position).path("payload").path("imageUrl").asText();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // When every source in the chain is empty, the viewer receives an empty "url"
                    // extra. Like the banner load, the scheme replacement is case-sensitive.
                    String secureUrl = StringsKt.replace(bannerUrl, "http://", "https://", false);
                    Intent intent = new Intent(context, ImageViewer.class);
                    intent.putExtra("url", secureUrl);
                    adapter.fragment.startActivityForResult(intent, 123);
                }
            }
        });

        sendMessageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int position = AdvertHolder.this.getAdapterPosition();
                // The action keeps this position. It runs immediately or after a successful login,
                // using the index captured at tap time.
                OpenChatAction openChat = new OpenChatAction(adapter, position, fragment);
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    // An existing token is stored under "facebookAccessToken" before the chat
                    // opens. This is the same key FacebookLoginCallback writes after a login.
                    PreferenceStore.getInstance(fragment.getContext()).setValue("facebookAccessToken", accessToken.getToken());
                    openChat.invoke();
                } else {
                    // Log in with Facebook first, the chat opens once the login succeeds
                    fragment.activityResultListener = new CallbackManagerImpl();
                    // Each tap without a token installs a new callback manager on the fragment,
                    // replacing the previous one. The login result reaches FacebookLoginCallback
                    // through it, which saves the token and then runs openChat.
                    LoginManager.getInstance().registerCallback(fragment.activityResultListener, new FacebookLoginCallback(fragment, openChat));
                    LoginManager loginManager = LoginManager.getInstance();
                    // Only the "email" read permission is requested.
                    List permissions = CollectionsKt.listOf("email");
                    loginManager.logInWithReadPermissions(fragment, permissions);
                }
            }
        });
    }
}
