/*
 * Exercises the Facebook_1588268622_19c4adc5d7 website screen through the clients it installs on
 * its WebView. Tests reach the activity's webView and refreshItem fields and use ShadowWebView to
 * get its WebViewClient, WebChromeClient and DownloadListener. Each test then calls those clients
 * as the WebView would. The page comes from the NAVIGATION_PAGE extra. Because setUp makes
 * unresolved intents fail, links reach another app only after addApp registers a filter for them.
 * Effects are read back from the next started activity, the latest toast and the latest dialog.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The website screen: its start from the launcher, link routing, errors, paths and location. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * This is the start page: it is loaded when no page is given and when a page path is refused.
     */
    private static final String HOME = "https://m.facebook.com/";
    /**
     * The extra that names an asset page for the screen to load instead of HOME.
     */
    private static final String PAGE = "com.ixlerel.dev318620.app712734.NAVIGATION_PAGE";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Unresolved intents throw ActivityNotFoundException, as on a device without such apps.
        shadowOf(app).checkActivities(true);
    }

    private static Facebook_1588268622_19c4adc5d7 open(Intent intent) {
        // setup() runs through resume, so the WebView and its clients are installed before a test
        // touches them.
        return Robolectric.buildActivity(Facebook_1588268622_19c4adc5d7.class, intent).setup().get();
    }

    private static Facebook_1588268622_19c4adc5d7 open(String page) {
        // open((String) null) still puts the extra, with a null value, and so yields the default
        // page.
        return open(new Intent(RuntimeEnvironment.getApplication(), Facebook_1588268622_19c4adc5d7.class).putExtra(PAGE, page));
    }

    /** Installs an app whose activity takes the action on the scheme (and MIME type, if given). */
    private void addApp(String action, String scheme, String type) throws Exception {
        // The component is named after the scheme and type: ("smsto", null) gives package
        // "other.smsto" and class "other.Mainnull". A second https app with a MIME type therefore
        // gets its own activity and does not replace the first.
        ComponentName app = new ComponentName("other." + scheme, "other.Main" + type);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents carry the default category, so a filter without it would
        // never match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (type != null) {
            filter.addDataType(type);
        }
        // The filter can only be attached to an activity the package manager already knows, hence
        // the registration first.
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void launcherOpensTheWebsiteWithItsPage() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView sections = (ListView) dashboard.findViewById(R.id.sections);
        // Item 0 of the launcher's list is the website section; the click only records the intent,
        // which is then used to build the screen.
        sections.performItemClick(null, 0, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Facebook_1588268622_19c4adc5d7 activity = open(intent);
        assertEquals(HOME, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Website", activity.getTitle().toString());

        // Up goes back to the launcher, the parent that activity_000_classes names.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void assetPageLoadsOnlyWithoutParentSegments() {
        // A page path is resolved inside the asset folder named after the activity class, keeping
        // its fragment.
        assertEquals("file:///android_asset/Facebook_1588268622_19c4adc5d7/help/index.html#top",
                shadowOf(open("/help/index.html#top").webView).getLastLoadedUrl());
        // %2E%2E is an encoded "..", and backslash-separated ".." counts as well; either way the
        // path is refused and HOME loads instead.
        assertEquals(HOME, shadowOf(open("/a/%2E%2E/secret").webView).getLastLoadedUrl());
        assertEquals(HOME, shadowOf(open("/a\\..\\secret?x").webView).getLastLoadedUrl());
    }

    @Test
    public void linksGoToOtherAppsOrStayInTheWebView() throws Exception {
        Facebook_1588268622_19c4adc5d7 activity = open((String) null);
        WebView view = activity.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // false lets the WebView load an ordinary https link itself; an empty URL is consumed and
        // not loaded.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/a"));
        assertTrue(client.shouldOverrideUrlLoading(view, ""));

        // With no matching app installed, each scheme shows its own toast: vnd.youtube and sms
        // share the generic one, and an andromo link to an unknown section reports failure.
        String[][] noApp = {
            {"tel:555", "No dialer is available"},
            {"mailto:a@example.com", "No email clients configured"},
            {"geo:1,2", "No app found to open the map location"},
            {"market://details?id=x", "No app found to open the store link"},
            {"vnd.youtube:abc", "No app found to open the URL"},
            {"sms:555", "No app found to open the URL"},
            {"andromo://Missing", "Failed to open andromo://Missing"},
        };
        for (String[] link : noApp) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(view, link[0]));
            // The latest toast belongs to the link just tried, because each pass overwrites it.
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }

        // Once an app takes SENDTO on smsto, the link is started as that action instead of giving
        // a toast.
        addApp(Intent.ACTION_SENDTO, "smsto", null);
        assertTrue(client.shouldOverrideUrlLoading(view, "smsto:555"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        addApp(Intent.ACTION_DIAL, "tel", null);
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:555"));
        // The dial intent carries the whole link as its data.
        assertEquals(Uri.parse("tel:555"), shadowOf(activity).getNextStartedActivity().getData());
        // Leaving the blank page re-dispatches the last app link rather than loading it.
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // HOME is still the last loaded page, so the blank page was never loaded into the WebView.
        assertEquals(HOME, shadowOf(view).getLastLoadedUrl());

        // An andromo link naming a section class opens that activity of this app by explicit
        // component.
        assertTrue(client.shouldOverrideUrlLoading(view, "andromo://Facebook_1588268622_19c4adc5d7"));
        assertEquals(Facebook_1588268622_19c4adc5d7.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After an ordinary link, leaving the blank page loads that link into the WebView itself,
        // unlike the app link above.
        client.shouldOverrideUrlLoading(view, "https://example.com/b");
        client.shouldOverrideUrlLoading(view, "about:blank");
        assertEquals("https://example.com/b", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void downloadsGoToAViewerElseTheBrowser() throws Exception {
        Facebook_1588268622_19c4adc5d7 activity = open((String) null);
        String url = "https://example.com/f.pdf";
        addApp(Intent.ACTION_VIEW, "https", null);
        // The arguments are URL, user agent, content disposition, MIME type and length. With only
        // a typeless https app, the download goes to it as a plain link with no type.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), browser.getData());
        assertNull(browser.getType());

        // Once an app takes application/pdf, the download is sent with that type, which is
        // preferred over the plain browser.
        addApp(Intent.ACTION_VIEW, "https", "application/pdf");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void mainPageErrorOffersRetryAndRefreshReloadsIt() {
        Facebook_1588268622_19c4adc5d7 activity = open((String) null);
        WebView view = activity.webView;
        ShadowWebView web = shadowOf(view);
        // With no failed page, Refresh simply reloads the WebView once.
        activity.onOptionsItemSelected(activity.refreshItem);
        assertEquals(1, web.getReloadInvocations());

        WebViewClient client = web.getWebViewClient();
        // While a page loads, the refresh item carries an action view; onPageFinished takes it off
        // again.
        client.onPageStarted(view, "https://example.com/", null);
        assertNotNull(activity.refreshItem.getActionView());
        // An error for a URL other than the page being loaded, such as an image, shows no dialog.
        client.onReceivedError(view, -2, "", "https://example.com/logo.png");
        assertNull(ShadowDialog.getLatestDialog());
        // An error on the page itself swaps in about:blank and clears history, so Back cannot
        // return to the broken page; it then shows the connection dialog.
        client.onReceivedError(view, -2, "", "https://example.com/");
        client.onPageStarted(view, "about:blank", null);
        client.onPageFinished(view, "about:blank");
        assertNull(activity.refreshItem.getActionView());
        assertEquals("about:blank", web.getLastLoadedUrl());
        assertTrue(web.wasClearHistoryCalled());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please check your connection and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button retries, but only after the main looper runs what the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/", web.getLastLoadedUrl());

        // On the blank page, Refresh loads the failed page again rather than reloading the blank
        // page.
        view.loadUrl("about:blank");
        activity.onOptionsItemSelected(activity.refreshItem);
        assertEquals("https://example.com/", web.getLastLoadedUrl());
    }

    @Test
    public void backWalksHistoryAndStateSurvivesRecreation() {
        ActivityController<Facebook_1588268622_19c4adc5d7> controller = Robolectric.buildActivity(
                Facebook_1588268622_19c4adc5d7.class).setup();
        ShadowWebView web = shadowOf(controller.get().webView);
        // Two history entries make goBack possible, so Back is consumed by the WebView and does
        // not close the screen.
        web.pushEntryToHistory(HOME);
        web.pushEntryToHistory("https://example.com/next");
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        web.pushEntryToHistory("https://example.com/kept");
        // After recreation, the new activity's WebView reports the entry pushed before it, so the
        // WebView's state goes through the saved instance state.
        controller.recreate();
        assertEquals("https://example.com/kept", controller.get().webView.getUrl());

        // After the renderer dies the WebView is gone, and Back still leaves the screen.
        WebView view = controller.get().webView;
        // The detail argument is null here; after this the screen no longer has a usable WebView.
        shadowOf(view).getWebViewClient().onRenderProcessGone(view, null);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void geolocationPromptIsAnsweredByThePermissionResult() {
        shadowOf(app).checkActivities(false);
        final List<Boolean> answers = new ArrayList<>();
        // The callback records only the allow flag, one list entry per answer, so
        // answers.remove(0) reads them in order.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        Facebook_1588268622_19c4adc5d7 activity = open((String) null);
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        // While geolocationEnabled is false, the prompt is refused at once and no permission is
        // requested.
        assertEquals(false, answers.remove(0));

        // The private flag is set by reflection to turn location on for this activity.
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        // The request uses code 1, and the prompt stays unanswered until its result arrives.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(answers.isEmpty());
        // 0 means granted and -1 denied, so any denied result answers false. The second result
        // finds no pending callback and gives no answer.
        activity.onRequestPermissionsResult(1, new String[0], new int[] {0, -1});
        activity.onRequestPermissionsResult(1, new String[0], new int[] {0, 0});
        assertEquals("denied once, then no late answer", 1, answers.size());
        assertEquals(false, answers.remove(0));

        // Android takes one permission request at a time per activity: a new screen asks again.
        activity = open((String) null);
        chrome = shadowOf(activity.webView).getWebChromeClient();
        ReflectionHelpers.setField(activity, "geolocationEnabled", true);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        activity.onRequestPermissionsResult(1, new String[0], new int[] {0, 0});
        assertEquals(true, answers.remove(0));

        // When Android asks for a rationale, a dialog comes first, and cancelling it answers
        // false.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, answers.remove(0));

        // Once both location permissions are held, the prompt is answered true without a request
        // or dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals(true, answers.remove(0));
    }
}
