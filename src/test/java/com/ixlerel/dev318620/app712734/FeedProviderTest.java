/*
 * Robolectric tests of FeedProvider through the application's ContentResolver. A channel inserted
 * twice with the same values comes back as the same row, and a value set on it in between is kept.
 * A batch of entry inserts notifies an observing cursor once, outside the database transaction,
 * and a batch with a failing step leaves no row behind. setUp registers a fresh provider for the
 * channels authority before each test. The tests then reach it only through resolver calls, except
 * for reading provider.database to see the transaction state.
 */
package com.ixlerel.dev318620.app712734;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed provider's rules: channel re-insert, notifications after the transaction, batch rollback. */
@RunWith(RobolectricTestRunner.class)
public class FeedProviderTest {
    private ContentResolver resolver;
    private FeedProvider provider;

    @Before
    public void setUp() {
        // Registers the provider under the channels URI's authority, so every resolver call on
        // that authority reaches this instance; the field is kept so the observer can read its
        // database.
        provider = Robolectric.setupContentProvider(FeedProvider.class,
                FeedContract.Channels.channelsUri.getAuthority());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** ContentValues from column, value pairs. */
    static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        // Pairs are read two at a time, so an odd-length argument throws
        // ArrayIndexOutOfBoundsException at its last key; every value is stored as a String, e.g.
        // values("a", "1") gives a=1.
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    private int count(Uri uri) {
        // Queries every row with no projection, selection or sort; the cursor is closed before
        // returning so repeated counts do not leave cursors open.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void insertingAStoredChannelReturnsItsRowAndKeepsLastUpdate() {
        Uri first = resolver.insert(FeedContract.Channels.channelsUri, values("title", "a", "link", "http://a"));
        // Sets last_update on the first row through its item URI, so the repeated insert below can
        // show that it does not overwrite a stored value.
        resolver.update(first, values("last_update", "2024-01-01 00:00:00.000"), null, null);
        // Same title and link as the first insert: the provider must hand back the existing row's
        // URI instead of adding a row.
        Uri again = resolver.insert(FeedContract.Channels.channelsUri, values("title", "a", "link", "http://a"));
        Uri other = resolver.insert(FeedContract.Channels.channelsUri, values("title", "b", "link", "http://b"));

        assertEquals(first, again);
        assertFalse(first.equals(other));
        Cursor cursor = resolver.query(again, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("2024-01-01 00:00:00.000", cursor.getString(cursor.getColumnIndexOrThrow("last_update")));
        cursor.close();
        // Two rows, not three: the repeated insert added nothing, while the different link did.
        assertEquals(2, count(FeedContract.Channels.channelsUri));
    }

    @Test
    public void batchNotifiesQueriesOnceAfterTheTransactionAndRollsBackOnFailure() throws Exception {
        // Each change notification records whether the provider's database was inside a
        // transaction when it arrived; "[false]" means exactly one notification, after the commit.
        final List<Boolean> inTransaction = new ArrayList<>();
        // A query's cursor, as a CursorLoader holds it, hears the change.
        Cursor cursor = resolver.query(FeedContract.Entries.entriesUri, null, null, null, null);
        cursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                inTransaction.add(provider.database.inTransaction());
            }
        });
        ArrayList<ContentProviderOperation> ok = new ArrayList<>();
        ok.add(ContentProviderOperation.newInsert(FeedContract.Entries.entriesUri).withValues(values("link", "1")).build());
        ok.add(ContentProviderOperation.newInsert(FeedContract.Entries.entriesUri).withValues(values("link", "2")).build());
        // Two inserts in one batch, yet the single recorded entry shows the notifications are
        // merged into one instead of one per insert.
        resolver.applyBatch(FeedContract.Entries.entriesUri.getAuthority(), ok);
        assertEquals(2, count(FeedContract.Entries.entriesUri));
        assertEquals("[false]", inTransaction.toString());

        ArrayList<ContentProviderOperation> failing = new ArrayList<>();
        failing.add(ContentProviderOperation.newInsert(FeedContract.Entries.entriesUri).withValues(values("link", "3")).build());
        // The update has no selection, so it touches every entry: three rows once link 3 is in.
        // Expecting 5 makes the step fail and applyBatch throw OperationApplicationException.
        failing.add(ContentProviderOperation.newUpdate(FeedContract.Entries.entriesUri)
                .withValues(values("title", "t")).withExpectedCount(5).build());
        try {
            resolver.applyBatch(FeedContract.Entries.entriesUri.getAuthority(), failing);
            fail();
        } catch (OperationApplicationException expected) {
        }
        // Still 2: the insert of link 3 was rolled back together with the failed update.
        assertEquals(2, count(FeedContract.Entries.entriesUri));
    }
}
