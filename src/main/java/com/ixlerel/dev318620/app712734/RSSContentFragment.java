/*
 * Builds one detail page from its arguments bundle: title and date text views above a WebView.
 * newInstance stores the values so the fragment can be recreated from them. onCreateView either
 * loads the entry's link live or renders the stored HTML content with the link as base URL, and
 * reload loads the link again.
 */
package com.ixlerel.dev318620.app712734;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One page of the feed's detail screen: the entry's title and date over its content, or over
 * its link's page when refresh is on (the list asked to open links in the app).
 */
public class RSSContentFragment extends Fragment {
    /**
     * Set in onCreateView, so reload needs that to have run first.
     */
    private WebView page;

    /**
     * All values go through the arguments Bundle, so they survive the system recreating the
     * fragment.
     */
    public static RSSContentFragment newInstance(String title, String link, String content, String date,
                                                 boolean refreshEnabled) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("refreshEnabled", refreshEnabled);
        final RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        final Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.date)).setText(args.getString("date"));
        page = view.findViewById(R.id.page);
        final String link = args.getString("link");
        // Live loading needs refresh on and a non-empty link; without a link, the content is shown
        // even when refresh was asked for.
        if (args.getBoolean("refreshEnabled") && link != null && !link.equals("")) {
            // The link's own links open in the page too.
            page.setWebViewClient(new WebViewClient());
            reload();
        } else {
            // The link as base URL resolves relative image and anchor paths in the content; a null
            // link gives the base about:blank.
            page.loadDataWithBaseURL(link, args.getString("content"), "text/html", "utf-8", null);
        }
        return view;
    }

    /** Loads the entry's link in the page again. */
    public void reload() {
        // Reads the link from the arguments each time, so reload still works after the fragment is
        // recreated.
        page.loadUrl(getArguments().getString("link"));
    }
}
