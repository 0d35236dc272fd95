/*
 * Hosts a WebView screen: onCreate configures the view, then loads one of three things: an asset
 * page named by the launching intent if its path passes a check, the saved state, or the
 * configured start URL. WebClientImpl decides for each link whether the WebView loads it or an
 * external app opens it. It also keeps the last real page in reloadUrl, which the Retry button,
 * the refresh menu item and the error check all share. Page start and finish toggle the loading
 * flag and the refresh item's progress view. A geolocation prompt that needs runtime permission
 * keeps its callback and origin until onRequestPermissionsResult answers request code 1.
 */
package com.ixlerel.dev318620.app712734;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Facebook_1588268622_19c4adc5d7 extends AndromoActivity {
	/**
	 * Set to null by onRenderProcessGone after a renderer crash, so Back, refresh, pause/resume
	 * and state saving check for null before using it.
	 */
	WebView webView;
    /**
     * Null until onCreateOptionsMenu inflates the menu; while a page loads, its action view is
     * swapped for a progress layout.
     */
    MenuItem refreshItem;
    /**
     * Last page URL whose load started, excluding about:blank. The error page therefore never
     * overwrites it, and Retry and refresh go back to the page that failed.
     */
    private String reloadUrl;

    final class WebClientImpl extends WebViewClient {
        /**
         * Last URL that handleUrl dealt with, whether loaded here or sent to another app; the
         * about:blank branch reopens it.
         */
        String currentUrl;

        WebClientImpl() {
        	this.currentUrl = "";
        }

        class RetryClickListener implements DialogInterface.OnClickListener {
            private final WebView view;

            RetryClickListener(WebView view) {
                this.view = view;
            }

            @Override
            public final void onClick(DialogInterface dialog, int i) {
            	// If no page has started yet, Retry does nothing.
            	if (reloadUrl != null) {
            		view.loadUrl(reloadUrl);
                }
            }
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            CancelClickListener() {
            }

            @Override
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }

        /**
         * Reacts only when the failing URL is the page itself (equal to reloadUrl), so failed
         * images or scripts don't blank the screen. It loads about:blank, which onPageStarted
         * doesn't record, so reloadUrl still names the failed page for Retry.
         */
        private void showNoInternetDialog(final WebView view, String failingUrl) {
            if (reloadUrl != null && reloadUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");

                // The blank page is still loaded, but no dialog is shown while the activity is
                // paused or finishing.
                if (!resumed || isFinishing()) {
                    return;
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Facebook_1588268622_19c4adc5d7.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new RetryClickListener(view));
                builder.setNegativeButton("Cancel", new CancelClickListener());
                builder.create().show();
            }
        }

        /**
         * Records the URL before trying. Any launch failure returns false and shows a toast, which
         * is skipped when stringId is 0.
         */
        private boolean startIntentOrToast(String action, Uri uri, int stringId) {
            this.currentUrl = uri.toString();
            try {
                startActivity(new Intent(action, uri));
                return true;
            } catch (Exception e) {
                if (stringId != 0) {
                    Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Used for sms and smsto links when custom handling is off; the intent is built from the
         * URI and its scheme, and any launch failure gives a toast.
         */
        private boolean openExternalIntent(Uri uri, String scheme) {
            this.currentUrl = uri.toString();
            try {
                startActivity(IntentLauncher.createIntent(uri, scheme));
                return true;
            } catch (Exception e) {
                Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Newer platform callback; both overloads meet in handleUrl so the routing rules live in
         * one place.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed (true) so the WebView never tries to load it.
            if (url == null || url.equals("")) {
                this.currentUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }

        /**
         * Returns true when the link was consumed here (opened elsewhere or reloaded) and false to
         * let the WebView load it. Order matters: app links come first, then tel, then sms/smsto
         * go to openExternalIntent only when customUrlHandling is off. For example, "sms:123" with
         * the flag off reaches the final else, and with it on falls through to the custom branch.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            boolean handled;
            // An app link is always consumed; if no app takes it, a toast names the link.
            if (UriUtils.isAppLink(uri)) {
                if (!IntentLauncher.openAppLink(Facebook_1588268622_19c4adc5d7.this, uri)) {
                    Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), Facebook_1588268622_19c4adc5d7.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                this.currentUrl = uri.toString();
                handled = true;
            } else if ("tel".equals(scheme)) {
                // The dial URI is derived from the tel link before launch; the result of
                // startIntentOrToast is ignored and the link counts as handled either way.
                startIntentOrToast(Intent.ACTION_DIAL, UriTransformer.transform(UriUtils.getDialUri(uri), 5432), R.string.dialer_not_available);
                handled = true;
            } else if (customUrlHandling || (!"sms".equals(scheme) && !"smsto".equals(scheme))) {
                if ("mailto".equals(scheme)) {
                    startIntentOrToast(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5418), R.string.no_email_clients_configured);
                    handled = true;
                } else if ("geo".equals(scheme)) {
                    startIntentOrToast(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5418), R.string.no_app_found_to_open_map_location);
                    handled = true;
                } else if ("market".equals(scheme)) {
                    startIntentOrToast(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5432), R.string.no_app_found_to_open_market_link);
                    handled = true;
                } else if ("vnd.youtube".equals(scheme)) {
                    startIntentOrToast(Intent.ACTION_VIEW, UriTransformer.transform(uri, 5383), R.string.no_app_found_to_open_url);
                    handled = true;
                } else if (customUrlHandling) {
                    String resolvedUrl = null;
                    Uri resolvedUri = null;
                    try {
                        if (UriUtils.isWebLink(uri)) {
                            this.currentUrl = url;
                            return false;
                        }
                        // Exceptions other than ActivityNotFoundException from resolve or openUrl
                        // land in the catch below. There, resolvedUri is non-null only if
                        // resolution itself succeeded.
                        resolvedUri = UriTransformer.resolve(uri);
                        resolvedUrl = resolvedUri.toString();
                        try {
                            IntentLauncher.openUrl(view.getContext(), resolvedUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        this.currentUrl = resolvedUrl;
                        return true;
                    } catch (Exception e) {
                        // Opening failed: report the link that could not be opened
                        if (UriUtils.isWebLink(uri)) {
                            Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), Facebook_1588268622_19c4adc5d7.this.getString(R.string.failed_to_open_url, UriUtils.shorten(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        } else if (resolvedUri != null) {
                            Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), Facebook_1588268622_19c4adc5d7.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(resolvedUri)), Toast.LENGTH_SHORT).show();
                            this.currentUrl = resolvedUrl;
                            return true;
                        } else {
                            Toast.makeText(Facebook_1588268622_19c4adc5d7.this.getApplicationContext(), Facebook_1588268622_19c4adc5d7.this.getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        }
                        this.currentUrl = url;
                        handled = true;
                    }
                } else if (!"file:///android_asset/webkit/".equals(url)) {
                    if ("about:blank".equalsIgnoreCase(url)) {
                        // Leaving the blank error page: reopen the last URL, passing special schemes back through this method
                        String lastUrl = this.currentUrl;
                        Uri lastUri = Uri.parse(lastUrl);
                        boolean specialScheme = false;
                        if (lastUri != null) {
                            String lastScheme = lastUri.getScheme();
                            specialScheme = "andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
                        }
                        if (specialScheme) {
                            // lastUri has one of the listed schemes, never about:blank, so this
                            // recursive call can't reach this branch again.
                            handleUrl(view, lastUri);
                        } else {
                            view.loadUrl(lastUrl);
                        }
                        handled = true;
                    } else {
                        // An ordinary URL: record it and let the WebView load it.
                        handled = false;
                        this.currentUrl = url;
                    }
                } else {
                    handled = false;
                }
            } else {
                // Reached only for sms and smsto when customUrlHandling is off.
                openExternalIntent(UriTransformer.transform(uri, 5432), scheme);
                handled = true;
            }
            return handled;
        }

        /**
         * This callback also fires for subresources, which is why showNoInternetDialog compares
         * the URL against reloadUrl.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            showNoInternetDialog(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            showNoInternetDialog(webView, failingUrl);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Destroys the dead WebView and drops the reference. Returning true tells the system the
         * crash was handled, so the app process keeps running without a web view.
         */
        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Facebook_1588268622_19c4adc5d7.this.webView != null) {
                Facebook_1588268622_19c4adc5d7.this.webView.destroy();
                Facebook_1588268622_19c4adc5d7.this.webView = null;
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped so the error page never replaces the URL that Retry and
            // refresh reload.
            if (!url.equals("about:blank")) {
                reloadUrl = url;
            }
            // The flag lets onCreateOptionsMenu show the spinner if the menu is created after the
            // load began.
            loading = true;
            updateRefreshIcon();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) {
                // Clears the progress view directly, which restores the plain refresh icon.
                android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
            }
            // Writes in-memory cookies to persistent storage once each page finishes.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Dropping the history on the blank error page makes canGoBack false, so Back
                // leaves the activity instead of stepping through the blank page.
                view.clearHistory();
            }
        }
    }

    final class DownloadListenerImpl implements DownloadListener {
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Offers the download to any app that views this MIME type. If none exists, the URL is
            // opened through IntentLauncher instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimeType);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                IntentLauncher.openUrl(webView.getContext(), url);
            }
        }
    }

    final class ChromeClientImpl extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, final long currentQuota, final long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimate, e.g. an estimated 5 MB database gets a 10 MB
            // quota.
            quotaUpdater.updateQuota(2 * estimatedSize);
        }

        /**
         * With geolocation off, every origin is denied at once. If both location permissions are
         * already held, the origin is allowed without retaining the grant; otherwise runtime
         * permission is requested, with a rationale dialog first when the platform asks for one.
         */
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Facebook_1588268622_19c4adc5d7.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Facebook_1588268622_19c4adc5d7.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                    return;
                }
                // Stored because the answer arrives later in onRequestPermissionsResult or in the
                // rationale dialog's listeners.
                locationCallback = callback;
                locationOrigin = origin;
                if (ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588268622_19c4adc5d7.this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(Facebook_1588268622_19c4adc5d7.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            // Both buttons share this listener.
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    locationCallback.invoke(locationOrigin, false, false);
                                    return;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Facebook_1588268622_19c4adc5d7.this, locationPermissions, 1);
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    // Dismissing the dialog without pressing a button denies the origin, the same
                    // as Cancel.
                    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            locationCallback.invoke(locationOrigin, false, false);
                        }
                    };
                    new android.support.v7.app.AlertDialog.Builder(Facebook_1588268622_19c4adc5d7.this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
                    return;
                }
                // Request code 1 is the only code that onRequestPermissionsResult handles itself.
                ActivityCompat.requestPermissions(Facebook_1588268622_19c4adc5d7.this, locationPermissions, 1);
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private static AndromoActivity.MaterialThemeChecker themeChecker = new AndromoActivity.MaterialThemeChecker();
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private GeolocationPermissions.Callback locationCallback = null;
    private String locationOrigin = null;
    /**
     * True between onResume and onPause; showNoInternetDialog shows its dialog only while this is
     * true.
     */
    private boolean resumed;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read by onCreate and the geolocation prompt; while false, the WebView's geolocation stays
     * off and prompts are denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * When true, sms/smsto and unknown schemes go through the custom branch of handleUrl; when
     * false, sms links use openExternalIntent and unknown schemes load in the WebView.
     */
    private boolean customUrlHandling = false;
    private boolean loading = false;
    /**
     * Drives five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    
    @Override
    protected boolean isParentReachable() {
        return themeChecker.isParentLayoutStyle(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Facebook_1588268622_19c4adc5d7_activity_title);
    }

    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Does nothing before the menu exists; onCreateOptionsMenu calls it again if a load is in
     * progress.
     */
    protected final void updateRefreshIcon() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
        }
    }

    /**
     * Cuts off any query and fragment, percent-decodes the rest and rejects the path if any
     * segment split on / or \ is "..". For example, "/a/%2E%2E/b?x" decodes to "/a/../b" and is
     * rejected, while "/page.html#top" passes. onCreate uses this before building an asset URL
     * from the intent extra.
     */
    private static boolean isAssetPagePath(String path) {
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0 && query < end) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String decoded = Uri.decode(path.substring(0, end));
        for (String segment : decoded.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. Lookup and invocation
     * failures are swallowed, so an unavailable method silently does nothing.
     */
    private void invokeWebViewMethod(String methodName) {
        if (this.webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(this.webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e2) {
            } catch (InvocationTargetException e3) {
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // getStringExtra may replace this with null, which the load check below treats like an
        // empty value.
        String url = "";
        super.onCreate(savedInstanceState);
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.getThemeResId(this);
        }
        setToolbarTitle(R.string.Facebook_1588268622_19c4adc5d7_activity_title);
        // Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
        // onResume.
        CookieSyncManager.createInstance(this);
        this.webView = findViewById(R.id.webView1);
        this.webView.setWebChromeClient(new ChromeClientImpl());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new WebClientImpl());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        // From Lollipop on, HTTPS pages may load some HTTP content and third-party cookies are
        // accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Pinch zoom follows zoomEnabled, but the on-screen zoom buttons are always hidden.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        this.webView.setDownloadListener(new DownloadListenerImpl());
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("com.ixlerel.dev318620.app712734.NAVIGATION_PAGE");
        }
        // Only a non-empty extra that passes isAssetPagePath loads from assets. Otherwise saved
        // WebView state is restored, or on a fresh start the configured URL is loaded.
        if (url == null || url.equals("") || !isAssetPagePath(url)) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Facebook_1588268622_19c4adc5d7_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Facebook_1588268622_19c4adc5d7" + url);
        }
        findViewById(R.id.contentAdLayout);
        AdLoader.load(false);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdLoader.load(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handled here only when a geolocation prompt is waiting; anything else goes
        // to the superclass.
        if (requestCode == 1 && this.locationCallback != null && this.locationOrigin != null) {
            boolean granted = false;
            // An empty result array, as when the request is interrupted, counts as denied;
            // otherwise every entry must be PERMISSION_GRANTED.
            if (grantResults.length > 0) {
                granted = true;
                int length = grantResults.length;
                int i = 0;
                while (i < length) {
                    int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                    i++;
                }
            }
            // The grant is not retained, so the WebView asks again the next time this origin wants
            // location.
            this.locationCallback.invoke(this.locationOrigin, granted, false);
            // Clearing the pending prompt means a later result with code 1 falls through to the
            // superclass.
            this.locationCallback = null;
            this.locationOrigin = null;
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        // Pauses the WebView and cookie syncing, and marks the activity as not resumed so load
        // errors show no dialog.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.webView != null) {
            // Stores the WebView's back/forward list in the bundle; onCreate restores it when no
            // asset page is requested.
            this.webView.saveState(outState);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        // Catches up if a page started loading before the menu existed.
        if (this.loading) {
            updateRefreshIcon();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history before leaving the activity; with
        // no WebView left after its renderer died, Back just leaves.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        // Reloads the last real page rather than the current one, so after an error it retries the
        // failed URL instead of about:blank; reload() is used only before any page has started.
        // The event is consumed even if the WebView is gone.
        if (this.webView != null) {
        	if (reloadUrl != null) {
        		webView.loadUrl(reloadUrl);
            } else {
            	webView.reload();
            }
        }
        return true;
    }
}
