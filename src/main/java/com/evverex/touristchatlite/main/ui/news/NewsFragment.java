/*
 * Shows a news page in a web view. After the activity is created it logs an analytics event,
 * enables JavaScript on the cached web view, loads a fixed page and attaches NewsWebViewClient.
 * View lookups use an id-keyed cache that onDestroyView clears.
 */
package com.evverex.touristchatlite.main.ui.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evverex.she.hire.tbf.R;
import com.evverex.touristchatlite.utility.LollipopFixedWebView;

import app.session.AppIds;

import java.util.HashMap;

public final class NewsFragment extends Fragment {

    public HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalytics.getInstance(requireContext()).logEvent("News", null);
        // The cast assumes the view with this id is a LollipopFixedWebView in fragment_news.
        LollipopFixedWebView news = (LollipopFixedWebView) getCachedView(AppIds.news);
        WebSettings webSettings = news.getSettings();
        webSettings.setJavaScriptEnabled(true);
        news.loadUrl("https://www.app-site.example/redirect/news.php");
        // With a client set, page navigation is handled through NewsWebViewClient.
        news.setWebViewClient(new NewsWebViewClient());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = viewCache;
        if (cache != null) {
            // Emptying the cache releases the destroyed view's widgets so the next view is looked
            // up afresh.
            cache.clear();
        }
    }

    /**
     * Returns null when no view exists; a null lookup result is cached but searched again on the
     * next call.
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
