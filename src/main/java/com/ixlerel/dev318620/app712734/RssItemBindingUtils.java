/*
 * Binds a feed entry's row. It sets the title, hides the description and date views when their
 * values are null, and starts a new Glide load into the image view on every bind.
 */
package com.ixlerel.dev318620.app712734;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * Shows a feed entry's row: title, description, date (DateUtils.formatDate) and the image that
 * Glide loads, with the placeholder while loading or when there is none.
 */
public class RssItemBindingUtils implements ItemBindingUtils {
    @Override
    public void bind(ItemViewHolder holder, EntryItem item) {
        holder.title.setText(item.title);
        showText(holder.description, item.description);
        // The current time is taken at bind time, so the shown date text does not change until the
        // row is bound again.
        showText(holder.date, item.date == null ? null : DateUtils.formatDate(item.date, new Date()));
        // The signature is part of Glide's cache key, so a new imageSignature loads a fresh image
        // for the same URL.
        Glide.with(item.context)
                .load(item.imageUrl)
                .placeholder(item.imagePlaceholder)
                .signature(item.imageSignature)
                .into(holder.image);
    }

    /** Null hides the view. */
    private static void showText(TextView view, String text) {
        // An empty string stays visible; only null hides the view.
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
