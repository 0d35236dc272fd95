/*
 * Robolectric tests of the list activity Rss_1588268622_a8598e258e and the parts it uses.
 * storeFeed puts one channel and three entries in the feed provider before each test. openList
 * reaches the screen through the DashboardActivity section list, then polls the main looper until
 * the RecyclerView has rows. Tests drive the screen through menu items, broadcasts that imitate
 * RssService, and row taps and long taps, reading last_update back from the provider. The last two
 * tests use ColumnGridLayoutManager and FeedEntryCursorAdapter on their own, without the screen.
 */
package com.ixlerel.dev318620.app712734;

import static com.ixlerel.dev318620.app712734.FeedProviderTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The RSS list screen: rows from the store, refresh rules, feed broadcasts, taps, grid and diff. */
@RunWith(RobolectricTestRunner.class)
public class RssListTest {
    /**
     * Used as both title and link of the stored channel; the screen is expected to pass it to the
     * service as URL and to match broadcasts against it.
     */
    static final String FEED = "http://localhost:8000/rss.xml";
    private final Application app = RuntimeEnvironment.getApplication();
    private long channelId;

    /** The feed's channel with three entries, newest first: First (a link), Second (no link), Third. */
    static long storeFeed() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // parseId reads the new channel's id from the returned item URI; the id is then stored as
        // text because values only takes strings.
        long channelId = ContentUris.parseId(resolver.insert(FeedContract.Channels.channelsUri,
                values("title", FEED, "link", FEED)));
        resolver.insert(FeedContract.Entries.entriesUri, values("channel_id", "" + channelId, "title", "First",
                "content", "<p>Body one</p>", "summary", "Sum one", "link", "http://localhost/1",
                "pubdate", "2024-03-03 10:00:00.000"));
        // Second has empty content and no link, which the detail tests use for the description
        // fallback and the menu without refresh.
        resolver.insert(FeedContract.Entries.entriesUri, values("channel_id", "" + channelId, "title", "Second",
                "content", "", "description", "Desc two", "summary", "Sum two",
                "pubdate", "2024-03-02 10:00:00.000"));
        // Third has neither content nor description, only a summary.
        resolver.insert(FeedContract.Entries.entriesUri, values("channel_id", "" + channelId, "title", "Third",
                "summary", "Sum three", "link", "http://localhost/3", "pubdate", "2024-03-01 10:00:00.000"));
        return channelId;
    }

    /** Opens the list as the launcher does and waits for its rows. */
    static Rss_1588268622_a8598e258e openList() throws InterruptedException {
        DashboardActivity launcher = Robolectric.setupActivity(DashboardActivity.class);
        ((ListView) launcher.findViewById(R.id.sections)).performItemClick(null, 1, 0);
        Rss_1588268622_a8598e258e list = Robolectric.buildActivity(Rss_1588268622_a8598e258e.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Up to 250 rounds of 20 ms, about 5 s, waiting for the first rows. The real sleep lets
        // background loading run, while idleFor advances the main looper. If no row ever appears,
        // the list is returned anyway and the assertions fail.
        for (int i = 0; i < 250 && rows.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list;
    }

    static View row(Activity list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers may only ask for rows on screen.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        channelId = storeFeed();
    }

    private void setLastUpdate(String lastUpdate) {
        // No selection, so every channel is updated; here that is the single stored one.
        app.getContentResolver().update(FeedContract.Channels.channelsUri, values("last_update", lastUpdate), null, null);
    }

    private String lastUpdate() {
        // Reads the first channel only, the one storeFeed added.
        Cursor cursor = app.getContentResolver().query(FeedContract.Channels.channelsUri, null, null, null, null);
        cursor.moveToFirst();
        String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
        cursor.close();
        return lastUpdate;
    }

    private static String minutesAgo(int minutes) {
        // A time the given number of minutes before now in the stored format; 6 gives now minus
        // 360000 ms.
        return DateUtils.toStoredFormat(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private void broadcast(String action, String url, boolean starting) {
        // The default category and the URL and STARTING extras are what the screen's receiver
        // reads; idling delivers the broadcast before the assertions.
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT);
        app.sendBroadcast(intent.putExtra("URL", url).putExtra("STARTING", starting));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLauncherOpensTheListWithTheStoredEntriesAsRows() throws Exception {
        Rss_1588268622_a8598e258e list = openList();
        assertEquals("RSS Feed", list.getSupportActionBar().getTitle().toString());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(4, ((ColumnGridLayoutManager) rows.getLayoutManager()).getSpanCount());
        View first = row(list, 0);
        assertEquals("First", text(first, R.id.title));
        assertEquals("Sum one", text(first, R.id.description));
        assertEquals(DateUtils.formatDate(DateUtils.parseDate("2024-03-03 10:00:00.000"), new Date()),
                text(first, R.id.date));
        // No thumbnail: the placeholder shows.
        assertNotNull(((ImageView) first.findViewById(R.id.image)).getDrawable());
        assertEquals("Second", text(row(list, 1), R.id.title));
    }


    @Test
    public void opensRefreshOnlyWhenTheLastRefreshIsOverFiveMinutesOldAndTheRefreshItemForcesIt() throws Exception {
        // Two minutes is under the five-minute rule, so opening the screen starts no service.
        setLastUpdate(minutesAgo(2));
        Rss_1588268622_a8598e258e list = openList();
        assertNull(shadowOf(app).getNextStartedService());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RssService.class.getName(), service.getComponent().getClassName());
        assertEquals(FEED, service.getStringExtra("URL"));
        assertEquals(channelId, service.getLongExtra("CHANNEL_ID", -1));
        // A forced refresh clears last_update to an empty string until the feed has been
        // processed.
        assertEquals("", lastUpdate());

        // Six minutes is over five, so merely opening the screen starts the service.
        setLastUpdate(minutesAgo(6));
        openList();
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theFeedsBroadcastsStartAndStopTheSpinners() throws Exception {
        Rss_1588268622_a8598e258e list = openList();
        // No last_update is set, so opening starts the service; taking that intent here empties
        // the queue for later checks.
        assertNotNull(shadowOf(app).getNextStartedService());
        MenuItem refresh = shadowOf(list).getOptionsMenu().findItem(R.id.refresh);
        // A start for another feed is ignored: the refresh item gets no spinner.
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING", "http://other/feed", true);
        assertNull(MenuItemCompat.getActionView(refresh));
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING", FEED, true);
        assertTrue(MenuItemCompat.getActionView(refresh) instanceof ProgressBar);
        // Another feed's end leaves this refresh running.
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED", "http://other/feed", false);
        assertNotNull(MenuItemCompat.getActionView(refresh));
        assertEquals("", lastUpdate());
        // Only the end of this screen's own feed stops the spinner and writes a last_update that
        // parses.
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED", FEED, false);
        assertNull(MenuItemCompat.getActionView(refresh));
        assertNotNull(DateUtils.parseDate(lastUpdate()));

        // A reload that the screen starts itself shows the swipe spinner until the feed is processed.
        setLastUpdate(null);
        // loadFeed(false) is a reload the screen starts itself, shown by the swipe spinner instead
        // of the menu item.
        list.loadFeed(false);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.swipe_container);
        assertTrue(swipe.isRefreshing());
        assertNotNull(shadowOf(app).getNextStartedService());
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED", FEED, false);
        assertFalse(swipe.isRefreshing());

        // A second screen on another feed leaves this screen following its own feed.
        ReflectionHelpers.setField(openList(), "feedUrl", "http://other/feed");
        broadcast("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING", FEED, true);
        assertTrue(MenuItemCompat.getActionView(refresh) instanceof ProgressBar);
    }

    @Test
    public void aTapOpensTheEntryAndALongTapOffersToShareIt() throws Exception {
        Rss_1588268622_a8598e258e list = openList();
        row(list, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // The row position and channel id are passed so the detail screen can open the same row of
        // the same channel.
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertEquals(channelId, detail.getLongExtra("CHANNELID", -1));
        // The default link action leaves OPEN_LINK_IN_APP false.
        assertFalse(detail.getBooleanExtra("OPEN_LINK_IN_APP", true));
        assertEquals("RSS Feed", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        // The list's theme and an up intent back to the list travel along so the detail screen can
        // match its style and return.
        assertEquals(R.style.ActivityTheme_Rss_1588268622_a8598e258e, detail.getIntExtra("ThemeResourceId", 0));
        Intent up = detail.getParcelableExtra("UP_INTENT");
        assertEquals(Rss_1588268622_a8598e258e.class.getName(), up.getComponent().getClassName());

        row(list, 0).performLongClick();
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // A row with a link shares that link followed by a colon and a space; the next long tap,
        // on the row without a link, shares an empty text.
        assertEquals("http://localhost/1: ", send.getStringExtra(Intent.EXTRA_TEXT));
        row(list, 1).performLongClick();
        send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("", send.getStringExtra(Intent.EXTRA_TEXT));

        // SHARE_EXTERNAL opens the link itself; with no browser it says so.
        list.linkAction = RSSActivityBase.LinkAction.SHARE_EXTERNAL;
        row(list, 0).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/1", view.getDataString());
        // With activity checking on and no browser installed, the view intent cannot start, so the
        // screen shows the loading-error toast instead.
        shadowOf(app).checkActivities(true);
        row(list, 0).performClick();
        assertEquals(app.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theGridFitsItsColumnsToItsWidthOnceLaidOut() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Starts with 2 columns; the span count only changes once the view is laid out.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(manager);
        // The display is 1080 px wide, so 2 columns mean 540 px each: 1600 px fit 3 best.
        activity.setContentView(view, new FrameLayout.LayoutParams(1600, 100));
        // Still 2, because fitting happens in layout, which has not yet run on the main looper.
        assertEquals(2, manager.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, manager.getSpanCount());
        // Attached again, it starts over from its 2 columns and still picks 3.
        ((FrameLayout) view.getParent()).removeView(view);
        activity.setContentView(view, new FrameLayout.LayoutParams(1600, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, manager.getSpanCount());
    }

    private static MatrixCursor rows(Object[]... rows) {
        // Only the columns the adapter reads; _id identifies the same entry across two cursors for
        // the diff.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "summary", "pubdate"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Test
    public void aNewCursorUpdatesOnlyTheRowsThatChanged() {
        Context context = RuntimeEnvironment.getApplication();
        // Created without a cursor; the first swap fills it before the observer is registered, so
        // only the second swap's events are recorded.
        FeedEntryCursorAdapter adapter = new FeedEntryCursorAdapter(context, null, null, false, "16:9");
        adapter.swapCursor(rows(new Object[]{1, "A", "a", ""}, new Object[]{2, "B", "b", ""},
                new Object[]{3, "C", "c", ""}));
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }
        });
        // Row 2 goes, row 3's summary changes, row 4 comes.
        adapter.swapCursor(rows(new Object[]{1, "A", "a", ""}, new Object[]{3, "C", "c2", ""},
                new Object[]{4, "D", "d", ""}));
        // Old rows 1, 2, 3 sit at 0, 1, 2. Events run from the end backward: row 4 inserted at 3,
        // row 3 changed at 2, row 2 removed at 1, so each index is still valid when it is
        // reported.
        assertEquals(Arrays.asList("inserted 3+1", "changed 2+1", "removed 1+1"), events);
        // Three items: one entry removed and one added.
        assertEquals(3, adapter.getItemCount());
    }
}
