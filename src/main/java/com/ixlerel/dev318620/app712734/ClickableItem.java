/*
 * Callback that receives a row's tap, given the tapped view and the row's holder.
 */
package com.ixlerel.dev318620.app712734;

import android.view.View;

/**
 * Takes the taps on a list's rows.
 */
public interface ClickableItem {
    void onItemClick(View view, ItemViewHolder holder);
}
