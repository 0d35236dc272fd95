/*
 * Runs the feed content provider on one SQLite database. Each URI is matched to a code; the code
 * picks the table and, for the .../# forms, adds an _id condition taken from the last path
 * segment. Queries read the helper's database directly and register for their table's change URI.
 * Inserts, updates and deletes use the base class's database field. Channels are kept unique by
 * link: inserting a known link returns the existing row instead of failing on the UNIQUE
 * constraint.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The feed database behind FeedContract's authority: the channels table (one row per feed URL)
 * and the entries table (the items of each channel). Writes queue a change of their table's URI,
 * which SQLiteContentProvider sends once the transaction ends; query cursors watch that URI.
 */
public class FeedProvider extends SQLiteContentProvider {
    /**
     * The matcher recognises only URIs under this authority. Any other URI gets NO_MATCH, and
     * table() then throws.
     */
    private static final String AUTHORITY = "com.ixlerel.dev318620.app712734.provider.RSSFeed";
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY_ID = 4;
    private static final int ENTRIES_LIST = 5;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, "channels", CHANNELS);
        // # matches a numeric segment only, so channels/abc gets no match.
        matcher.addURI(AUTHORITY, "channels/#", CHANNEL_ID);
        matcher.addURI(AUTHORITY, "entries", ENTRIES);
        matcher.addURI(AUTHORITY, "entries/#", ENTRY_ID);
        matcher.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        // Version 1. Raising this number calls onUpgrade, which leaves the tables as they are, so
        // a schema change needs its own steps there.
        return new SQLiteOpenHelper(context, "rssfeed.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // link is UNIQUE, so a second row with the same feed URL would fail; insertRecord
                // looks the link up first to avoid that.
                db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " link TEXT UNIQUE, last_update TEXT)");
                // entries has no constraint on link or channel_id. FeedStore keeps one row per
                // link per channel by updating matching rows instead of inserting.
                db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " channel_id INTEGER, title TEXT, summary TEXT, description TEXT, content TEXT,"
                        + " link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT,"
                        + " last_update TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema.
            }
        };
    }

    /** The table a URI names; entrieslist lists the entries table. */
    private static String table(int match, Uri uri) {
        switch (match) {
            case CHANNELS:
            case CHANNEL_ID:
                return "channels";
            case ENTRIES:
            case ENTRY_ID:
            case ENTRIES_LIST:
                return "entries";
            default:
                // An unmatched URI (NO_MATCH, -1) throws here, so every public method rejects
                // unknown URIs before it touches the database.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The URI that observers of a table watch. */
    private static Uri tableUri(String table) {
        return table.equals("channels") ? FeedContract.Channels.channelsUri : FeedContract.Entries.entriesUri;
    }

    private static boolean isRow(int match) {
        return match == CHANNEL_ID || match == ENTRY_ID;
    }

    private static String where(int match, String selection) {
        // The _id condition is ANDed with any selection the caller gave, and its argument goes
        // last so it lines up with the trailing ?. For example, channels/7 with selection title =
        // ? and args [x] runs (title = ?) AND (_id = ?) with [x, 7].
        return isRow(match) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        return isRow(match) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = matcher.match(uri);
        String table = table(match, uri);
        // Newest entries first: pubdate is stored in DateUtils' sortable format.
        if (sortOrder == null && table.equals("entries")) {
            sortOrder = "pubdate DESC, _id";
        }
        // Reads go through the helper directly, not through the database field the write methods
        // use.
        Cursor cursor = openHelper.getReadableDatabase().query(table, projection,
                where(match, selection), whereArgs(match, uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the table URI, not the row URI, so any write to the table refreshes
        // every cursor on it, row queries included.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(table));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = matcher.match(uri);
        // For example, entries/5 gives vnd.android.cursor.item/entries and entrieslist gives
        // vnd.android.cursor.dir/entries.
        return (isRow(match) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table(match, uri);
    }

    /** A channel whose link is stored already keeps its row: its URI is returned unchanged. */
    @Override
    public Uri insertRecord(Uri uri, ContentValues values) {
        String table = table(matcher.match(uri), uri);
        if (table.equals("channels")) {
            long id = -1;
            Cursor cursor = database.query("channels", new String[]{"_id"}, "link = ?",
                    new String[]{values.getAsString("link")}, null, null, null);
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
            if (id != -1) {
                // Nothing was written, so no change is queued and observers are not notified.
                return ContentUris.withAppendedId(FeedContract.Channels.channelsUri, id);
            }
        }
        // insertOrThrow raises SQLException on a constraint failure instead of returning -1, so
        // the URI returned always names a real row.
        long id = database.insertOrThrow(table, null, values);
        addPendingChange(tableUri(table));
        return ContentUris.withAppendedId(tableUri(table), id);
    }

    @Override
    public int updateRecords(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        String table = table(match, uri);
        int count = database.update(table, values, where(match, selection),
                whereArgs(match, uri, selectionArgs));
        // A write that matched no rows queues no change, so observers are not woken needlessly.
        if (count > 0) {
            addPendingChange(tableUri(table));
        }
        return count;
    }

    @Override
    public int deleteRecords(Uri uri, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        String table = table(match, uri);
        int count = database.delete(table, where(match, selection), whereArgs(match, uri, selectionArgs));
        // Only the named table is changed and notified; deleting a channel leaves its rows in
        // entries.
        if (count > 0) {
            addPendingChange(tableUri(table));
        }
        return count;
    }
}
