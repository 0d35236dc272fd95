/*
 * Base activity for a feed's detail pager. onCreate reads the list's extras and applies the theme
 * before super.onCreate. It then queries every entry of the channel and gives the cursor to the
 * subclass's CursorPagerAdapter, opening the page at POSITION. The adapter holds the cursor until
 * onDestroy closes it. Subclasses supply the adapter, the pager view and the menu. The refresh
 * item reloads the adapter's currentFragment, cast to RSSContentFragment.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Detail screen of a feed list: pages through the entries of the list's channel (CHANNELID),
 * starting at the tapped one (POSITION), with the theme, title and Up intent that the list puts.
 */
public abstract class RSSContentActivity extends AndromoActivity {
    /** The channel's entries, in the list's order, one page each. */
    protected CursorPagerAdapter cursorSource;
    protected ViewPager viewPager;
    /** The list asked to open links in the app (OPEN_LINK_IN_APP): pages show the link, which refresh reloads. */
    protected boolean refreshEnabled;
    private Intent upIntent;

    /**
     * Called once in onCreate, before the cursor is swapped in.
     */
    protected abstract CursorPagerAdapter createPagerAdapter();

    /**
     * Called after super.onCreate and createPagerAdapter; it must return the pager that pages
     * through the adapter.
     */
    protected abstract ViewPager getViewPager();

    /**
     * Inflated on every onCreateOptionsMenu. reload can be reached only if this menu holds an item
     * with id R.id.refresh.
     */
    protected abstract int getOptionsMenuResId();

    /** The entry's content, else its description, else its summary; "" when all are empty. */
    public static String getItemContent(Cursor cursor) {
        // Column order sets the priority: with content null and description "<p>Hi</p>", the
        // description is returned. getColumnIndexOrThrow requires the cursor to have all three
        // columns.
        for (String column : new String[]{"content", "description", "summary"}) {
            final String text = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (text != null && !text.equals("")) {
                return text;
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        final int themeResId = intent.getIntExtra("ThemeResourceId", 0);
        // 0 means no theme extra, so the manifest theme stays. Setting it before super.onCreate
        // lets views created there use it.
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        refreshEnabled = intent.getBooleanExtra("OPEN_LINK_IN_APP", false);
        upIntent = intent.getParcelableExtra("UP_INTENT");
        super.onCreate(savedInstanceState);
        final String title = intent.getStringExtra("FEED_LIST_ACTIVITY_TITLE");
        if (title != null) {
            setTitle(title);
        }

        // The list's query, so that POSITION names the same entry here.
        final String[] projection = {"_id", "title", "summary", "description", "content", "link", "pubdate"};
        // A missing CHANNELID becomes "-1", which selects the entries whose channel_id is -1.
        final String[] selectionArgs = {Long.toString(intent.getLongExtra("CHANNELID", -1L))};
        cursorSource = createPagerAdapter();
        // sortOrder is null, so entries come in the provider's default order. The query may return
        // null, which onDestroy checks for.
        cursorSource.swapCursor(getContentResolver().query(FeedContract.Entries.entriesUri, projection,
                "channel_id = ?", selectionArgs, null));
        viewPager = getViewPager();
        viewPager.setAdapter(cursorSource);
        // false jumps to the page without animation; ViewPager clamps a POSITION past the last
        // page.
        viewPager.setCurrentItem(intent.getIntExtra("POSITION", 0), false);
        // The menu depends on the page's entry.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor from onCreate is closed here and nowhere else in this class.
        if (cursorSource.getCursor() != null) {
            cursorSource.getCursor().close();
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // The Up target is the list's UP_INTENT extra, or null when the list gave none.
        return upIntent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getOptionsMenuResId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no current fragment, the refresh item is handed to super instead.
        if (item.getItemId() == R.id.refresh && cursorSource.currentFragment != null) {
            ((RSSContentFragment) cursorSource.currentFragment).reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
