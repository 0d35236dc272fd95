/*
 * Holds the views of one list row, each looked up once by id, and sends the row's taps and long
 * taps to the listeners of the EntryItem last stored in item.
 */
package com.ixlerel.dev318620.app712734;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row and the EntryItem they show; the row's taps go to the item's listeners.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final TextView title;
    public final TextView description;
    public final TextView date;
    public final ImageView image;
    /** The item bound last. */
    EntryItem item;

    public ItemViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        date = itemView.findViewById(R.id.date);
        image = itemView.findViewById(R.id.image);
    }

    @Override
    public void onClick(View view) {
        // A tap that comes before any item is bound, or on an item without a click listener, is
        // dropped.
        if (item != null && item.clickListener != null) {
            item.clickListener.onItemClick(view, this);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false when no item or no long-click listener is set, so the long tap counts as
        // unused; otherwise the listener's answer decides.
        return item != null && item.longClickListener != null && item.longClickListener.handleLongClick(this);
    }
}
