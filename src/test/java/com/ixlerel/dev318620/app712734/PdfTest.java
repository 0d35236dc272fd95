/*
 * Robolectric tests of IntentLauncher.openSection on each PDF section in PDFS, named by the
 * package prefix plus the entry. Depending on what the package manager offers, the launcher does
 * one of three things. It views the copied asset through a content URI, or targets a pinned reader
 * package, or shows a dialog whose positive button opens the install page of the store held in
 * IntentLauncher.store. setUp clears FileProvider's root cache and builds a DashboardActivity to
 * launch from. resetStore puts the static store back after each test.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {
    /**
     * Asset base names: each is expected as NAME.pdf among the assets, and as a NAME folder under
     * the files directory once it has been opened.
     */
    static final String[] PDFS = {
            "Pdf_1588268619_3d8ad5bca3", "Pdf_1588268619_4491d126ab", "Pdf_1588268619_db4c038c64",
            "Pdf_1588268619_e9f31fb1eb", "Pdf_1588268620_20c2fdcfe0", "Pdf_1588268620_29f197020a",
            "Pdf_1588268620_329eb2b9ff", "Pdf_1588268620_71fa2107f3", "Pdf_1588268620_99c4aef1a6",
            "Pdf_1588268621_01118eb91e", "Pdf_1588268621_13fa05b46d", "Pdf_1588268621_42a5de061c",
            "Pdf_1588268622_f66bdf6be9"};

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives the test's data folder.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed; clearing it makes FileProvider rebuild its
        // roots against this test's files directory instead of one from an earlier test.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @After
    public void resetStore() {
        // store is static, so a test that switches it would otherwise carry its choice into later
        // tests.
        IntentLauncher.store = IntentLauncher.GOOGLE_PLAY;
    }

    /** Lets the named app take ACTION_VIEW for the scheme or, when it has no ':', the MIME type. */
    static void install(String pkg, String schemeOrType) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A trailing colon marks a scheme: "https:" registers the scheme https, while
        // "application/pdf" registers a MIME type.
        if (schemeOrType.endsWith(":")) {
            filter.addDataScheme(schemeOrType.substring(0, schemeOrType.length() - 1));
        } else {
            filter.addDataType(schemeOrType);
        }
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The activity must be known to the shadow package manager before a filter can be attached
        // to it, hence both calls in this order.
        shadowOf(pm).addActivityIfNotPresent(component);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    private byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        // Copies in 512-byte chunks until read returns -1; the stream is closed here so callers
        // can pass streams opened inline.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void eachPdfOpensItsCopiedFileInAViewer() throws Exception {
        install("org.example.viewer", "application/pdf");
        for (String pdf : PDFS) {
            assertTrue(IntentLauncher.openSection(activity, "com.ixlerel.dev318620.app712734." + pdf));
            // Each openSection starts one activity, so the next started intent belongs to this
            // pdf.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("application/pdf", started.getType());
            // The viewer reads the file through the content URI, so the read-grant flag must be
            // set.
            assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = started.getData();
            assertEquals("content://com.ixlerel.dev318620.app712734/files/" + pdf + ".pdf", uri.toString());
            // A byte-for-byte match between the asset and what the resolver serves for the URI
            // shows the copy is complete.
            assertArrayEquals(read(app.getAssets().open(pdf + ".pdf")), read(app.getContentResolver().openInputStream(uri)));
            assertTrue(new java.io.File(app.getFilesDir(), pdf).isDirectory());
        }
    }

    @Test
    public void withoutAViewerThePinnedReaderIsTried() throws Exception {
        // No viewer is installed and activities are not checked, so the launch goes straight to
        // the pinned reader package and is recorded as started.
        for (String pdf : PDFS) {
            assertTrue(IntentLauncher.openSection(activity, "com.ixlerel.dev318620.app712734." + pdf));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.adobe.reader", started.getPackage());
            assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void withoutTheReaderTheDialogOffersTheStoreOfThisBuild() throws Exception {
        // With activity checking on, an intent that no installed app handles cannot start, so the
        // reader launch fails and the dialog appears.
        shadowOf(app).checkActivities(true);
        install("org.example.browser", "https:");
        install("org.example.browser", "http:");
        install("com.android.vending", "market:");
        install("com.amazon.venezia", "amzn:");
        // Each row pairs a store constant with the URI that the positive button must open for it.
        String[][] stores = {
                {IntentLauncher.GOOGLE_PLAY, "market://details?id=com.adobe.reader"},
                {IntentLauncher.AMAZON, "amzn://apps/android?p=com.adobe.reader"},
                // No Samsung store app: the web search page is the second choice.
                {IntentLauncher.SAMSUNG, "http://www.samsungapps.com/topApps/search.as?q=PDF"}};
        for (String pdf : PDFS) {
            for (String[] store : stores) {
                IntentLauncher.store = store[0];
                IntentLauncher.openSection(activity, "com.ixlerel.dev318620.app712734." + pdf);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(pdf, dialog.isShowing());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the click's posted work on the main looper before the started activity is
                // read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertEquals(pdf, store[1], shadowOf(activity).getNextStartedActivity().getDataString());
            }
            // A last round presses the negative button: the dialog closes and nothing is started.
            IntentLauncher.openSection(activity, "com.ixlerel.dev318620.app712734." + pdf);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
