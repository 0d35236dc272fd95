/*
 * Binds cursor rows to RecyclerView rows. swapCursor replaces the held cursor and tells the view
 * what changed: every row when either side is null, otherwise the subclass's calculateDiff result
 * sent as fine-grained updates. On bind, getCursorAt moves the one shared cursor to the row,
 * buildItem reads it into an EntryItem, and itemBindingUtils draws it. itemBindingUtils must
 * therefore be set before the first bind, and buildItem must read all it needs before anything
 * moves the cursor again.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list over a cursor: each row is built from the cursor (buildItem) and shown by the screen's
 * ItemBindingUtils; a new cursor updates only the rows that calculateDiff finds changed.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    protected final LayoutSpec layoutSpec;
    /** Whether rows take taps and long taps. */
    protected boolean clickable;
    protected final ColorHelper colorHelper = new ColorHelper();
    protected int itemOptions;
    protected int itemStyle;
    /** Set by AndromoRecyclerActivity from the screen's getItemBindingUtils(). */
    ItemBindingUtils itemBindingUtils;
    private Cursor cursor;

    /**
     * @param aspectRatio the rows' image ratio as the screen's style names it ("16:9"); the square
     *                    row layouts size their image from the drawable, so it is not applied
     */
    public BaseCursorAdapter(LayoutSpec layoutSpec, String aspectRatio) {
        this.layoutSpec = layoutSpec;
    }

    public abstract EntryItem buildItem(Context context, Cursor cursor, int position);

    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount);

    /** The cursor moved to the row, or null when there is no such row. */
    public Cursor getCursorAt(int position) {
        // Returns the same cursor object each time, repositioned. A position below zero or past
        // the end gives null, and onBindViewHolder passes that null on to buildItem.
        return cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    /** Shows the rows of newCursor (null: none). */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        // DiffUtil needs both lists, so a first cursor or a cleared one refreshes every row
        // instead.
        if (oldCursor == null || newCursor == null) {
            notifyDataSetChanged();
        } else {
            // The old cursor is left open here; closing it is up to the caller.
            calculateDiff(oldCursor, newCursor, oldCursor.getCount(), newCursor.getCount()).dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutSpec.layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // Listeners are attached only when clickable is true at the moment a holder is created, so
        // changing it later affects only holders created afterwards.
        if (clickable) {
            view.setOnClickListener(holder);
            view.setOnLongClickListener(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The item is stored on the holder before binding, so the binding and anything that reads
        // the holder later see this row's item.
        holder.item = buildItem(holder.itemView.getContext(), getCursorAt(position), position);
        itemBindingUtils.bind(holder, holder.item);
    }

    /** The rows' accent colour (0: the theme's). */
    public static final class ColorHelper {
        int color;

        public void setColor(int color) {
            this.color = color;
        }
    }
}
