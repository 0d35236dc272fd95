/*
 * Turns one feed download into database writes for a single channel. Calls go beginUpdate, then
 * beginEntry, set and endEntry for each item, then endUpdate; a set call outside beginEntry and
 * endEntry is dropped. beginUpdate loads the channel's stored links so endEntry can choose insert
 * or update by link. The queued operations are all applied in one applyBatch. Entries missing from
 * the feed are not removed; they keep their older last_update.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the entries that the parsers read from one channel's feed and stores them in one batch
 * at endUpdate: an entry whose link the channel has stored already updates that row. Every entry
 * of the feed is stamped with the update's last_update.
 */
public class FeedStore {
    /**
     * Captures the src value of the first img tag whose src is in single or double quotes. For
     * <img class="a" src='p.jpg'>, group 1 is p.jpg; an unquoted src does not match.
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);
    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean pinterest;
    /**
     * Links seen for this channel, from the database and from this feed so far. An entry repeated
     * within one feed becomes an insert and then an update rather than two rows.
     */
    private final Set<String> storedLinks = new HashSet<String>();
    private final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    private String lastUpdate;
    private ContentValues entry;

    public FeedStore(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterest) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.pinterest = pinterest;
    }

    /** Takes the update's time and the links that the channel has stored. */
    public void beginUpdate() {
        lastUpdate = DateUtils.getCurrentDate();
        Cursor cursor = resolver.query(FeedContract.Entries.entriesUri, new String[]{"link"},
                "channel_id = ?", new String[]{String.valueOf(channelId)}, null);
        // A null cursor leaves the set empty, so every entry is inserted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                storedLinks.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    void beginEntry() {
        entry = new ContentValues();
    }

    /** The first non-empty value that the feed gives a column is kept. */
    void set(String column, String value) {
        // Values that are only whitespace count as empty, and values are stored trimmed. When two
        // feed elements map to the same column, the first non-empty one wins.
        if (entry != null && value != null && !value.trim().isEmpty() && !entry.containsKey(column)) {
            entry.put(column, value.trim());
        }
    }

    void endEntry() {
        ContentValues values = entry;
        // Cleared first, so set calls after this point are ignored until the next beginEntry.
        entry = null;
        if (values == null) {
            return;
        }
        // The list and its long click read title and link as text.
        putIfMissing(values, "title", "");
        putIfMissing(values, "link", "");
        String pubDate = values.getAsString("pubdate");
        Date date = DateUtils.parseDate(pubDate);
        // A pubdate that no pattern parses is stored as given, so those rows sort by their raw
        // text among the stored-format ones.
        if (date != null) {
            values.put("pubdate", DateUtils.toStoredFormat(date));
        }
        if (mediaSupport) {
            // An entry naming no thumbnail shows the first image of its text; Pinterest names its
            // pins' images only there.
            String image = firstImage(values.getAsString("description"));
            if (image == null) {
                image = firstImage(values.getAsString("content"));
            }
            // Fills thumb only when the feed named none; a null image leaves the column unset.
            putIfMissing(values, "thumb", image);
            if (pinterest) {
                putIfMissing(values, "media_link", image);
            }
        }
        values.put("channel_id", channelId);
        values.put("last_update", lastUpdate);
        String link = values.getAsString("link");
        // add returns true only for a link not seen before. That both chooses insert and records
        // the link for later entries of this feed.
        if (storedLinks.add(link)) {
            operations.add(ContentProviderOperation.newInsert(FeedContract.Entries.entriesUri)
                    .withValues(values).build());
        } else {
            // Matches by channel and link, so the same link in another channel is left alone.
            operations.add(ContentProviderOperation.newUpdate(FeedContract.Entries.entriesUri)
                    .withSelection("channel_id = ? AND link = ?", new String[]{String.valueOf(channelId), link})
                    .withValues(values).build());
        }
    }

    private static void putIfMissing(ContentValues values, String column, String value) {
        if (value != null && values.getAsString(column) == null) {
            values.put(column, value);
        }
    }

    private static String firstImage(String html) {
        if (html == null) {
            return null;
        }
        Matcher matcher = IMAGE.matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** Stores the entries read since beginUpdate in one transaction. */
    public void endUpdate() {
        if (operations.isEmpty()) {
            return;
        }
        try {
            // ContentResolver.applyBatch needs an authority, taken here from the entries URI.
            resolver.applyBatch(FeedContract.Entries.entriesUri.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            // Failures are rethrown unchecked. The finally block still clears the queue, so a
            // later endUpdate does not retry a failed batch.
            throw new IllegalStateException(e);
        } finally {
            operations.clear();
        }
    }
}
