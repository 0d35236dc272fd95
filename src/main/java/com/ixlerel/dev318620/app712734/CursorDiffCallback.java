/*
 * Tells DiffUtil how two cursor snapshots of the same rows relate. List sizes come from the counts
 * passed in rather than from the cursors. Each comparison moves both cursors to the requested
 * positions before reading, so their positions end wherever the last comparison left them.
 * Identity is the _id column, and contents are compared column by column as text.
 */
package com.ixlerel.dev318620.app712734;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/**
 * Compares the rows of two cursors: the same item when their _id matches, the same contents when
 * every column matches.
 */
public class CursorDiffCallback extends DiffUtil.Callback {
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldCount;
    private final int newCount;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldCount = oldCount;
        this.newCount = newCount;
    }

    @Override
    public int getOldListSize() {
        return oldCount;
    }

    @Override
    public int getNewListSize() {
        return newCount;
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        return oldCursor.getLong(oldCursor.getColumnIndexOrThrow("_id"))
                == newCursor.getLong(newCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        oldCursor.moveToPosition(oldPosition);
        newCursor.moveToPosition(newPosition);
        // Columns are read by index from both cursors, so the two must share one projection.
        // getString turns numbers into text, and two nulls count as equal.
        for (int i = 0; i < oldCursor.getColumnCount(); i++) {
            if (!TextUtils.equals(oldCursor.getString(i), newCursor.getString(i))) {
                return false;
            }
        }
        return true;
    }
}
