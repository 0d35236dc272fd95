/*
 * ItemViewHolder.onLongClick calls this, and its boolean becomes the long-click result.
 */
package com.ixlerel.dev318620.app712734;

/**
 * Takes the long taps on a list's rows; returns true when it used one.
 */
public interface LongClickableItem {
    boolean handleLongClick(ItemViewHolder holder);
}
