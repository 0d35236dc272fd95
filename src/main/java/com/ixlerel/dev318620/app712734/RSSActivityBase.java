/*
 * Base list screen for one feed, with subclasses supplying the URL, titles, link behaviour and
 * detail screen. On create and resume it registers a receiver for feed-start broadcasts and calls
 * loadFeed. loadFeed inserts a channel row for the URL, reads it back and reloads when forced or
 * when last_update is more than five minutes old. A reload registers a response receiver and
 * starts RssService. A CursorLoader lists the channel's entries into the recycler adapter.
 * Broadcasts carrying this screen's URL switch the refresh item's progress view on and off. When
 * processing ends, the response receiver stamps last_update. onPause removes both receivers and
 * stops the service.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public abstract class RSSActivityBase extends AndromoRecyclerActivity implements
        LoaderManager.LoaderCallbacks,
        FeedEntryCursorAdapter.ItemClickListener,
        FeedEntryCursorAdapter.ItemLongClickListener
{
    /**
     * This screen's feed URL, set in onCreate. Both receivers compare broadcast URLs against it.
     */
    private String feedUrl;
    /**
     * Set when a refresh starts before the options menu exists; onCreateOptionsMenu then replays
     * startRefreshAnimation.
     */
    private boolean pendingRefreshAnim;
    /**
     * Null until onCreateOptionsMenu runs, and also when the menu has no R.id.refresh item.
     */
    private MenuItem refreshItem;
    /**
     * Non-null while a load started by loadFeed is awaited; loadFeed returns early while it is
     * set, so a second load cannot start on top of it.
     */
    private RSSResponseReceiver responseReceiver;
    private RSSStartReceiver startReceiver;
    /** Stores the id of the feed in the channels table of the database */
    private long channelId = -1L;
    /**
     * Resolved in onCreate only while still -1; onItemClick passes it on to read the screen title.
     */
    int themeResId = -1;

    /**
     * The values getLinkAction may return; onItemClick switches on them, and any other value makes
     * a click do nothing.
     */
    public static final class LinkAction
    {
        public static final int VIEW_IN_APP = 1;
        public static final int VIEW_IN_BROWSER = 2;
        public static final int SHARE_EXTERNAL = 3;
    }

    protected abstract String getActivityTitle();
    protected abstract String getActivityType();
    protected abstract Intent getUpIntent();
    protected abstract String getFeedUrl();
    protected abstract boolean isMediaSupported();
    protected abstract void onRefreshStarted();
    protected abstract void onRefreshStopped();
    protected abstract int getLinkAction();
    protected abstract Class<?> getDetailActivityClass() ;

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return this.getActivityType();
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return this.getActivityTitle();
    }

    /**
     * Nulling the field makes a repeat call a no-op; unregistering the same receiver twice would
     * throw IllegalArgumentException.
     */
    protected final void unregisterResponseReceiver()
    {
        if (responseReceiver != null) {
            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Both onCreate and onResume call this; the null check keeps it to one registration until
     * onPause clears the field.
     */
    private void registerStartReceiver()
    {
        if (startReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            startReceiver = new RSSStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    /**
     * Without a menu item yet, it only records the request, so the progress view appears once the
     * menu is built.
     */
    protected final void startRefreshAnimation()
    {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
            pendingRefreshAnim = false;
        } else {
            pendingRefreshAnim = true;
        }
    }

    /**
     * Also runs from every onPause, so onRefreshStopped fires on each pause even when no refresh
     * is running.
     */
    protected final void stopRefreshAnimation()
    {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(refreshItem, null);
        }
        onRefreshStopped();
        pendingRefreshAnim = false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Starts the progress view only for FEED_STARTING broadcasts whose URL extra equals this
     * screen's feed URL.
     */
    public class RSSStartReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String url = intent.getStringExtra("URL");
            if (url != null && url.equals(feedUrl)) {
                startRefreshAnimation();
            }
        }
    }

    /**
     * For a FEED_STARTING action it starts the progress view without checking the URL. Any other
     * action is ignored unless its URL matches this feed. A matching broadcast with STARTING true
     * keeps the progress view running. With STARTING false or absent, it stops the progress view,
     * removes this receiver and records the finish time.
     */
    public class RSSResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String url = intent.getStringExtra("URL");
            final boolean running = intent.getBooleanExtra("STARTING", false);
            if (!intent.getAction().equals("com.ixlerel.dev318620.app712734.intent.action.FEED_STARTING")) {
                if (url == null || !url.equals(feedUrl)) {
                    return;
                }
                if (!running) {
                    stopRefreshAnimation();
                    unregisterResponseReceiver();
                    final String currentDateTime = DateUtils.getCurrentDateTime();
                    final ContentResolver resolver = getContentResolver();
                    final ContentValues values = new ContentValues();
                    values.put("last_update", currentDateTime);
                    // loadFeed cleared last_update to "" before starting the service, and this
                    // stamp is what lets later loads skip the fetch for five minutes.
                    resolver.update(FeedContract.Channels.channelsUri, values, "_id=?", new String[]{"" + channelId});
                    return;
                }
            }
            startRefreshAnimation();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Cache the feedUrl in a field.
        feedUrl = getFeedUrl();

        if (themeResId == -1) {
            themeResId = ThemeResolver.getThemeResId(this);
        }

        registerStartReceiver();
        // Must run before initLoader, because it sets channelId, which onCreateLoader binds into
        // the selection; otherwise the loader would ask for channel_id -1.
        loadFeed(false);

        // Initialize the loader
        if (feedUrl != null && !feedUrl.equals("")) {
            // The id 1 here is the one onLoadFinished checks before swapping cursors.
            getSupportLoaderManager().initLoader(1, null, this);
        }
        findViewById(R.id.contentAdLayout);
        AdHelper.loadAds();
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdHelper.loadAds();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Selects the listed columns for entries of the current channel in the provider's default
     * order, since the sort order is null.
     */
    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(final int id, final Bundle args)
    {
        final String[] projection = {
                "_id",
                "title",
                "summary",
                "description",
                "content",
                "link",
                "media_link",
                "pubdate",
                "_data",
                "thumb"
        };
        // channelId is captured once, when the loader is created; a later change to the field does
        // not alter this loader's query.
        final String[] selectionArgs = { Long.toString(channelId) };

        return new android.support.v4.content.CursorLoader(this, FeedContract.Entries.entriesUri, projection,
                "channel_id = ?",
                selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        refreshItem = menu.findItem(R.id.refresh);
        // Replays a start that arrived before the menu existed; if the menu has no refresh item,
        // the request just stays pending.
        if (pendingRefreshAnim) {
            startRefreshAnimation();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(final android.support.v4.content.Loader loader, final Object data)
    {
        final Cursor cursor = (Cursor) data;
        // Only loader 1's cursor reaches the adapter; results from any other id are dropped.
        if (loader.getId() == 1) {
            this.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(final android.support.v4.content.Loader loader)
    {
        // Drops the adapter's cursor so nothing reads from a cursor the loader is about to close.
        this.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.refresh: {
                // Skips the five-minute check, but loadFeed still returns at once while an earlier
                // load's receiver is registered.
                loadFeed(true);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregistering here and the null reset let the next registerStartReceiver register a
        // fresh instance.
        if (startReceiver != null) {
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }
        unregisterResponseReceiver();
        stopRefreshAnimation();

        // Stopping the service mid-fetch leaves last_update as "", so the loadFeed in onResume
        // treats the feed as stale and fetches again.
        stopService(new Intent(this, RssService.class));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        registerStartReceiver();
        // At first launch onCreate and onResume both call loadFeed. The second call returns early
        // when the first left a response receiver registered; otherwise it repeats the five-minute
        // check.
        loadFeed(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /** Starts or continue the load of the current feed */
    public final void loadFeed(final boolean forceRefresh)
    {
        // Returns early while a load is awaited or when no feed URL is set.
        if (responseReceiver != null || feedUrl == null || feedUrl.equals("")) {
            return;
        }

        final ContentResolver resolver = this.getContentResolver();

        // Insert the channel into the database table
        final ContentValues channelValues = new ContentValues();
        // The channel row is described only by the feed URL, used as both title and link.
        channelValues.put("title", feedUrl);
        channelValues.put("link", feedUrl);
        final Uri channelUri = resolver.insert(FeedContract.Channels.channelsUri, channelValues);
        final String currentDateTime = DateUtils.getCurrentDateTime();

        boolean reload = false;
        final Cursor feedCursor = resolver.query(channelUri, null, null, null, null);
        if (feedCursor != null && feedCursor.moveToFirst()) {
            // channelId is taken from the URI that insert returned, and only when that row can be
            // read.
            this.channelId = ContentUris.parseId(channelUri);
            if (forceRefresh) {
                reload = true;
            } else {
                final String lastUpdate = feedCursor.getString(feedCursor.getColumnIndexOrThrow("last_update"));
                if (lastUpdate == null || lastUpdate.equals("")) {
                    reload = true;
                } else {
                    final Date lastUpdateDate = DateUtils.parseDate(lastUpdate);
                    if (lastUpdateDate != null) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(lastUpdateDate);
                        calendar.add(Calendar.MINUTE, 5);
                        final Date lastUpdateDatePlus5Min = calendar.getTime();
                        final Date currentDate = DateUtils.parseDate(currentDateTime);
                        // Example: last_update 10:00 plus five minutes gives 10:05. At 10:03
                        // compare is positive, so no reload; at 10:05 it is 0, also no reload; at
                        // 10:06 it is negative, so reload. An unparseable current time forces -1
                        // and a reload.
                        final int compare = lastUpdateDatePlus5Min != null && currentDate != null ? lastUpdateDatePlus5Min.compareTo(currentDate) : -1;
                        reload = compare < 0;
                    } else {
                        // An unparseable last_update counts as stale.
                        reload = true;
                    }
                }
            }
        }
        if (feedCursor != null) {
            feedCursor.close();
        }

        if (reload) {
            // Indicate to the user that we are going to load the feed
            if (!forceRefresh) {
                // Only automatic loads call onRefreshStarted; a menu refresh goes straight to the
                // fetch.
                onRefreshStarted();
            }

            // Register response receiver
            final IntentFilter filter = new IntentFilter("com.ixlerel.dev318620.app712734.intent.action.FEED_PROCESSED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            responseReceiver = new RSSResponseReceiver();
            // The receiver is in place before startService, so the service's broadcasts reach it
            // from the first one.
            registerReceiver(responseReceiver, filter);

            // Clear the last update time of the channel
            final ContentValues values = new ContentValues();
            values.put("last_update", "");
            // Clearing last_update makes an interrupted fetch count as stale on the next loadFeed,
            // whatever the time.
            resolver.update(FeedContract.Channels.channelsUri, values, "_id=?", new String[]{"" + channelId});

            // Use an intent to start the background service
            final Intent rssIntent = new Intent(this, RssService.class);
            rssIntent.putExtra("URL", feedUrl);
            rssIntent.putExtra("CHANNEL_ID", channelId);
            rssIntent.putExtra("MEDIA_SUPPORT", isMediaSupported());
            rssIntent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
            startService(rssIntent);
        } else {
            unregisterResponseReceiver();
        }
    }

    /**
     * Negative positions are ignored. VIEW_IN_APP and VIEW_IN_BROWSER both open the detail
     * activity and differ only in OPEN_LINK_IN_APP, false and true respectively. SHARE_EXTERNAL
     * opens the link through IntentLauncher and shows error_loading_url if nothing handles it.
     */
    @Override
    public final void onItemClick(final Cursor cursor, final int position) {
        if (position >= 0) {
            final String linkUrl = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            Intent intent = null;
            switch (getLinkAction()) {
                case LinkAction.VIEW_IN_APP: {
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", false);
                    break;
                }
                case LinkAction.VIEW_IN_BROWSER: {
                    intent = new Intent(this, getDetailActivityClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPEN_LINK_IN_APP", true);
                    break;
                }
                case LinkAction.SHARE_EXTERNAL: {
                    try {
                        IntentLauncher.openUrl(this, linkUrl);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }

            if (intent != null) {
                // The detail screen gets the clicked row's position and channel id together with
                // its theme and up intent.
                intent.putExtra("POSITION", position);
                intent.putExtra("CHANNELID", channelId);
                intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ThemeResolver.getActivityTitle(this, themeResId));
                intent.putExtra("SUPPRESS_ADMOB", false);
                intent.putExtra("SUPPRESS_ADS", false);
                intent.putExtra("UP_INTENT", this.getUpIntent());
                intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
                intent.putExtra("ThemeResourceId", R.style.ActivityTheme_Rss_1588268622_a8598e258e);
                try {
                    // If ActivityStarter finds no activity, the click does nothing.
                    ActivityStarter.start(this, intent);
                } catch (final ActivityNotFoundException ex) {
                    // Nothing to open the item with
                }
            }
        }
    }

    @Override
    public final void onLongClick(final Cursor cursor, final int position) {
        // Shares the entry's link as plain text through a chooser titled with share_using.
        if (position >= 0) {
            final String url = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // An empty or missing link is shared as "". Any other link L is sent as "L: ".
            sendIntent.putExtra(Intent.EXTRA_TEXT, url == null || url.equals("") ? "" : url + ": ");
            final String title = getString(R.string.share_using);
            startActivity(Intent.createChooser(sendIntent, title));
        }
    }
}
