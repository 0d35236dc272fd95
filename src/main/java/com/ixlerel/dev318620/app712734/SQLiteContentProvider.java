/*
 * Wraps a subclass's record operations in SQLite transactions and holds back change notices until
 * the work commits. When called on their own, insert, delete and update each open a transaction on
 * the writable database, call the matching abstract method, and then notify. applyBatch runs all
 * its operations in one transaction with a thread-local flag set, so those calls skip their own
 * transaction. Subclasses queue changed URIs with addPendingChange, and notifyPendingChanges sends
 * one notice per distinct URI.
 */
package com.ixlerel.dev318620.app712734;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class SQLiteContentProvider extends ContentProvider {

    SQLiteOpenHelper openHelper;
    /**
     * Set to the writable database at each write entry point before any record method runs, so
     * subclasses can use it from inside those methods.
     */
    protected SQLiteDatabase database;
    /**
     * Per thread, so that a batch on one thread does not change how another thread's insert,
     * delete or update behaves.
     */
    private final ThreadLocal<Boolean> inBatch = new ThreadLocal<Boolean>();

    public abstract SQLiteOpenHelper createOpenHelper(Context context);

    @Override
    public boolean onCreate() {
        openHelper = createOpenHelper(getContext());
        // Shared across threads and guarded by its own monitor in addPendingChange and
        // notifyPendingChanges.
        pendingUris = new HashSet<Uri>();
        return true;
    }

    private boolean isInBatch() {
        // A thread that never set the flag gets null, which counts as false.
        return inBatch.get() != null && inBatch.get().booleanValue();
    }

    private Set<Uri> pendingUris;

    protected final void addPendingChange(Uri uri) {
        synchronized (pendingUris) {
            pendingUris.add(uri);
        }
    }

    private void notifyPendingChanges() {
        final Set<Uri> uris;
        synchronized (pendingUris) {
            // Copies and clears under the lock and notifies outside it, so other threads can queue
            // URIs meanwhile. Because it is a Set, a URI added three times gets one notice.
            uris = new HashSet<Uri>(pendingUris);
            pendingUris.clear();
        }
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : uris) {
            resolver.notifyChange(uri, null, false);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        database = openHelper.getWritableDatabase();
        // One transaction covers the whole batch. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls everything back.
        database.beginTransaction();
        try {
            inBatch.set(true);
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            int numOperationsSinceYield = 0;
            int numYields = 0;
            for (int i = 0; i < numOperations; i++) {
                // The count is bumped before each operation. With no yield points, operations at i
                // = 0 to 498 run and i = 499 throws, so 500 operations in a row fail. The number
                // of yields so far goes into the exception.
                if (++numOperationsSinceYield >= 500) {
                    throw new OperationApplicationException("Too many content provider operations between yield points. " +
                            "The maximum number of operations per yield point is 500", numYields);
                }
                ContentProviderOperation operation = operations.get(i);
                // The first operation never yields. yieldIfContendedSafely lets waiting threads
                // use the database and then sleeps up to 4000 ms before the transaction resumes.
                if (i > 0 && operation.isYieldAllowed()) {
                    boolean yielded = database.yieldIfContendedSafely(4000L);
                    if (yielded) {
                        numYields++;
                    }
                    numOperationsSinceYield = 0;
                }
                // Earlier results are passed in so that an operation can refer back to them.
                results[i] = operation.apply(this, results, i);
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on success and on failure alike: the flag is cleared, the transaction is
            // committed or rolled back, and the queued URIs are notified.
            inBatch.set(false);
            database.endTransaction();
            notifyPendingChanges();
        }
    }

    public abstract Uri insertRecord(Uri uri, ContentValues values);

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // The count returned is the array length, whatever insertRecord returns for each row.
        int numInserted = values.length;

        database = openHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < numInserted; i++) {
                insertRecord(uri, values[i]);
                // Lets other threads reach the database between rows. insertRecord is called
                // directly, so no per-row transaction is opened.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Reached only when every insert succeeded; an exception skips the notices.
        notifyPendingChanges();
        return numInserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            database.beginTransaction();
            Uri result;
            try {
                result = insertRecord(uri, values);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        }
        else {
            // Inside a batch the row joins the batch's transaction, and applyBatch sends the
            // notices at the end.
            return insertRecord(uri, values);
        }
    }

    public abstract int deleteRecords(Uri uri, String selection,
                                      String[] selectionArgs);

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            database.beginTransaction();
            int result;
            try {
                result = deleteRecords(uri, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        }
        else {
            return deleteRecords(uri, selection, selectionArgs);
        }
    }

    public abstract int updateRecords(Uri uri, ContentValues values,
                                      String selection, String[] selectionArgs);

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        if (!isInBatch()) {
            database = openHelper.getWritableDatabase();
            database.beginTransaction();
            int result;
            try {
                result = updateRecords(uri, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            notifyPendingChanges();
            return result;
        }
        else {
            return updateRecords(uri, values, selection, selectionArgs);
        }
    }
}
