/*
 * Shows the user's chat list when a valid access token is present, and a login prompt otherwise.
 * Once the activity exists it logs an analytics event, builds the view model through a factory
 * that passes a Context to its constructor, and observes the model's chats to switch between an
 * error text and the refreshable list. When logged in it sets up pull-to-refresh, the list's
 * layout, divider and adapter, and each onResume asks the model to fetch chats again. Views are
 * looked up by id through a map that onDestroyView empties.
 */
package com.evverex.touristchatlite.main.ui.chats;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evverex.she.hire.tbf.R;

import app.session.AppIds;
import app.chat.list.ChatListAdapter;
import app.chat.list.ChatsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ChatsFragment extends Fragment {

    /**
     * Maps a view id to the View found under the current root, so repeated lookups skip
     * findViewById until the cache is cleared for a new view.
     */
    public HashMap viewCache;

    public ChatsViewModel chatsViewModel;
    public ChatListAdapter chatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chats, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Chats", null);
        // Reflectively calls the requested model class's constructor that takes one Context,
        // passing this fragment's context; a class without such a constructor fails inside create.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                try {
                    return modelClass.getConstructor(Context.class).newInstance(getContext());
                } catch (Exception e) {
                    // sneakyThrow always throws, so this throw statement only satisfies the
                    // compiler's need for a return or throw.
                    throw sneakyThrow(e);
                }
            }

            // Rethrows checked reflection errors unchanged, without wrapping them
            @SuppressWarnings("unchecked")
            private <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
                // The cast to E is erased at runtime, so the original exception, checked or not,
                // propagates unwrapped.
                throw (E) thrown;
            }
        };
        // Scoping the provider to this fragment keeps the model in the fragment's store, so it is
        // reused while the fragment lives.
        chatsViewModel = new ViewModelProvider(this, factory).get(ChatsViewModel.class);
        // Observing with the view lifecycle owner stops updates when the view is destroyed, and a
        // new observer is attached for each new view.
        chatsViewModel.chats.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object chats) {
                ArrayList list = (ArrayList)chats;
                // Any delivered value ends the refresh spinner, whether the result is a list, an
                // empty list or null.
                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getCachedView(AppIds.swipeRefresh);
                swipeRefresh.setRefreshing(false);
                // A null list is shown as the errorServer message and an empty one as noChats;
                // both hide the refresh layout and the list inside it.
                if (list == null) {
                    TextView noListError = (TextView) getCachedView(AppIds.noListError);
                    noListError.setVisibility(View.VISIBLE);

                    noListError.setText(getString(R.string.errorServer));

                    swipeRefresh.setVisibility(View.GONE);
                } else if (list.isEmpty()) {
                    TextView noListError = (TextView) getCachedView(AppIds.noListError);
                    noListError.setVisibility(View.VISIBLE);

                    noListError.setText(getString(R.string.noChats));

                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    TextView noListError = (TextView) getCachedView(AppIds.noListError);
                    noListError.setVisibility(View.GONE);

                    swipeRefresh.setVisibility(View.VISIBLE);

                    // The adapter's list is refilled in place rather than replaced, and
                    // notifyDataSetChanged then redraws every row.
                    ChatListAdapter adapter = ChatsFragment.this.chatAdapter;
                    adapter.chats.clear();
                    adapter.chats.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = false;
        // Logged in means a token exists and has not expired; a stored but expired token counts as
        // logged out.
        if ((accessToken != null) && (!accessToken.isExpired())) {
            isLoggedIn = true;
        }
        if (!isLoggedIn) {
            Button loginWithFacebook = (Button) getCachedView(AppIds.loginWithFacebook);
            loginWithFacebook.setVisibility(View.VISIBLE);
            // Tapping the button navigates, through the activity's nav host, to the profile
            // destination.
            loginWithFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FragmentActivity activity = ChatsFragment.this.requireActivity();
                    Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.navigation_profile, null, null);
                }
            });
        } else {
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getCachedView(AppIds.swipeRefresh);
            // The spinner is turned on before the first fetch started in onResume, and the chats
            // observer turns it off when data arrives.
            swipeRefresh.setRefreshing(true);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    ChatsViewModel viewModel = ChatsFragment.this.chatsViewModel;
                    // The context is taken from the refresh layout itself and passed to the model
                    // for the fetch.
                    Context context = ((SwipeRefreshLayout) getCachedView(AppIds.swipeRefresh)).getContext();
                    viewModel.getChats(context);
                }
            });

            RecyclerView list = (RecyclerView) getCachedView(AppIds.listOfChats);
            Context context = list.getContext();
            list.setLayoutManager(new LinearLayoutManager(context));
            // Draws the list_divider drawable between vertically stacked rows; requireNonNull
            // stops here if the drawable cannot be loaded.
            DividerItemDecoration decoration = new DividerItemDecoration(list.getContext(),
                    LinearLayoutManager.VERTICAL); //дивайдер (полоска-разделитель) для списка
            Drawable dividerDrawable = ContextCompat.getDrawable(list.getContext(), R.drawable.list_divider);
            Objects.requireNonNull(dividerDrawable);
            decoration.setDrawable(dividerDrawable);
            list.addItemDecoration(decoration);
            FragmentActivity activity = requireActivity();
            // Kept in a field because the chats observer fills this same adapter.
            chatAdapter = new ChatListAdapter(activity);
            list.setAdapter(chatAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // getContext is null when the fragment is not attached, and the fetch is then skipped;
        // otherwise every resume triggers a reload.
        Context context = getContext();
        if (context != null) {
            chatsViewModel.getChats(context);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = viewCache;
        if (cache != null) {
            // Dropping the cached widgets lets the next view's ids be looked up under its own
            // root.
            cache.clear();
        }
    }

    /**
     * Creates the map on first use; on a miss it searches the current root view and returns null
     * without caching when there is no view. A lookup that finds nothing stores null, so later
     * calls search again.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
