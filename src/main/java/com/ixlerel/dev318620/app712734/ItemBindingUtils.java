/*
 * Fills a list row's views from one EntryItem, with one implementation per kind of list.
 */
package com.ixlerel.dev318620.app712734;

/**
 * Shows an EntryItem in its row's views; each list screen gives its own (getItemBindingUtils()).
 */
public interface ItemBindingUtils {
    void bind(ItemViewHolder holder, EntryItem item);
}
