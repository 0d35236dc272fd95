/*
 * Checks the link that the Googleplay_1588268622_05cec12291 section opens for each store choice.
 * open() runs the section on a context and reads back the data of the intent recorded on the
 * activity's shadow, or null when nothing was started. The store is picked by the static
 * IntentLauncher.store and alternativeStoreUrl fields, which each test sets and resetStore puts
 * back. withSubLink wraps the activity so that the section's sub-link string resource can be
 * swapped per call.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Intents started through the wrappers below still land on this activity's shadow, because
        // ContextWrapper passes startActivity on to its base.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @After
    public void resetStore() {
        // Static fields outlive a test, so without this reset a later test would run against the
        // last store set.
        IntentLauncher.store = IntentLauncher.GOOGLE_PLAY;
        IntentLauncher.alternativeStoreUrl = null;
    }

    private String open(Context context) {
        new Googleplay_1588268622_05cec12291().runIntent(context);
        // Reading the intent removes it, so each open() call sees only what its own runIntent
        // started.
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    /** The activity, with the store sub-link resource replaced. */
    private Context withSubLink(final String subLink) {
        final Resources real = activity.getResources();
        // It is built from the real assets, metrics and configuration, and only getString for the
        // sub-link id is changed; every other id gives the real string.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Googleplay_1588268622_05cec12291_sublink ? subLink : real.getString(id);
            }
        };
        // Only getApplicationContext() returns the swapped resources, so the replaced sub-link
        // reaches the section only if it reads the string through the application context.
        return new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(activity) {
                    @Override
                    public Resources getResources() {
                        return resources;
                    }
                };
            }
        };
    }

    @Test
    public void playStoreAppOrItsWebListing() throws Exception {
        // With an app installed for market: links, the listing opens through that scheme.
        PdfTest.install("com.android.vending", "market:");
        assertEquals("market://details?id=com.ixlerel.dev318620.app712734", open(activity));
    }

    @Test
    public void playWebListingWhenNoStoreAppTakesTheLink() throws Exception {
        // With checkActivities on, a link that no app takes cannot be started; only the browser
        // installed for http and https is available here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PdfTest.install("org.example.browser", "http:");
        PdfTest.install("org.example.browser", "https:");
        assertEquals("http://play.google.com/store/apps/details?id=com.ixlerel.dev318620.app712734", open(activity));
        // A developer sub-link gets an https address, while the default listing and a search
        // sub-link use http.
        assertEquals("https://play.google.com/store/apps/dev?id=5700313618786177705", open(withSubLink("dev?id=5700313618786177705")));
        assertEquals("http://play.google.com/store/search?q=pdf", open(withSubLink("search?q=pdf")));
    }

    @Test
    public void amazonListingOrToastWithoutAPackage() {
        IntentLauncher.store = IntentLauncher.AMAZON;
        assertEquals("amzn://apps/com.ixlerel.dev318620.app712734", open(activity));
        // An Amazon link cannot carry a developer sub-link, so nothing starts and a toast explains
        // why.
        assertNull(open(withSubLink("developer?name=Someone")));
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alternativeStoreOpensItsLinkOrNothing() {
        IntentLauncher.store = IntentLauncher.ALTERNATIVE;
        // With no alternative store address set, nothing is started; once one is set, the package
        // name is appended to it as is.
        assertNull(open(activity));
        IntentLauncher.alternativeStoreUrl = "https://store.example/app/";
        assertEquals("https://store.example/app/com.ixlerel.dev318620.app712734", open(activity));
    }
}
