/*
 * Robolectric tests of RSSClassicContentActivity opened as a user would reach it. RssListTest's
 * feed is stored and its list opened, a row is tapped, and the intent that tap starts builds the
 * detail activity. Helpers read the current pager fragment's view, its text fields and the shadow
 * of its WebView to see what was loaded. The last test also calls
 * RSSContentActivity.getItemContent directly on a MatrixCursor to trace the content, description
 * and summary fallback.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

/** The RSS detail screen: the tapped entry, the refresh menu, paging and the content fallback. */
@RunWith(RobolectricTestRunner.class)
public class RssDetailTest {

    /** Opens the detail screen from a tap on the list's row. */
    private static RSSClassicContentActivity open(int position, boolean openLinkInApp) throws Exception {
        // The three-entry feed is stored first so the list has rows to tap.
        RssListTest.storeFeed();
        Rss_1588268622_a8598e258e list = RssListTest.openList();
        // With the flag true the link action is VIEW_IN_BROWSER, under which the tests see the
        // page load the entry's link; with false it is VIEW_IN_APP, and the page loads the entry's
        // content.
        list.linkAction = openLinkInApp ? RSSActivityBase.LinkAction.VIEW_IN_BROWSER
                : RSSActivityBase.LinkAction.VIEW_IN_APP;
        RssListTest.row(list, position).performClick();
        // Built from the intent the tap started, so the detail screen receives the same extras as
        // in the app.
        RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Lets the pager create and bind its fragment before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static View page(RSSClassicContentActivity detail) {
        // The shown page is the fragment the cursor source holds as current, which follows the
        // pager's position.
        return detail.cursorSource.currentFragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static ShadowWebView web(View page) {
        return shadowOf((WebView) page.findViewById(R.id.page));
    }

    @Test
    public void theListsTapOpensTheEntryWithItsTitleDateAndContent() throws Exception {
        RSSClassicContentActivity detail = open(1, false);
        assertEquals("RSS Feed", detail.getSupportActionBar().getTitle().toString());
        View page = page(detail);
        assertEquals("Second", text(page, R.id.title));
        assertEquals(DateUtils.formatDate(DateUtils.parseDate("2024-03-02 10:00:00.000"), new Date()),
                text(page, R.id.date));
        // Second's content is empty, so its description is what the web view loads.
        assertEquals("Desc two", web(page).getLastLoadDataWithBaseURL().data);

        // Up starts an intent back to the list and finishes the detail screen.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Rss_1588268622_a8598e258e.class.getName(), up.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void linkPagesOfferRefreshWhileTheEntryHasALinkAndSwipingPages() throws Exception {
        RSSClassicContentActivity detail = open(0, true);
        assertEquals("http://localhost/1", web(page(detail)).getLastLoadedUrl());
        assertEquals(R.menu.rss_content_options_menu, detail.getOptionsMenuResId());
        ((WebView) page(detail).findViewById(R.id.page)).loadUrl("about:blank");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertEquals("http://localhost/1", web(page(detail)).getLastLoadedUrl());

        // The next entry has no link: its content shows, without refresh.
        detail.viewPager.setCurrentItem(1);
        // Idles so the fragment for position 1 is created and becomes current before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second", text(page(detail), R.id.title));
        assertEquals("Desc two", web(page(detail)).getLastLoadDataWithBaseURL().data);
        assertEquals(R.menu.rss_content_options_menu_no_refresh, detail.getOptionsMenuResId());
    }

    @Test
    public void contentPagesHaveNoRefreshAndTheContentFallsBackToDescriptionThenSummary() throws Exception {
        RSSClassicContentActivity detail = open(0, false);
        assertEquals("<p>Body one</p>", web(page(detail)).getLastLoadDataWithBaseURL().data);
        assertEquals(R.menu.rss_content_options_menu_no_refresh, detail.getOptionsMenuResId());

        // One row per case: content present; empty content falls to description; null content and
        // description fall to summary; nothing usable gives an empty string.
        MatrixCursor cursor = new MatrixCursor(new String[]{"content", "description", "summary"});
        cursor.addRow(new Object[]{"c", "d", "s"});
        cursor.addRow(new Object[]{"", "d", "s"});
        cursor.addRow(new Object[]{null, null, "s"});
        cursor.addRow(new Object[]{null, "", null});
        String[] expected = {"c", "d", "s", ""};
        for (String content : expected) {
            // Each moveToNext reaches the row that matches the next expected value.
            cursor.moveToNext();
            assertEquals(content, RSSContentActivity.getItemContent(cursor));
        }
        cursor.close();
    }
}
