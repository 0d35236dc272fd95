/*
 * Fluent builder for EntryItem: each setter writes straight into the one EntryItem created with
 * the builder and returns the builder for chaining. build returns that same instance, not a copy.
 * A setter called after build therefore changes an item already handed out, so each row needs its
 * own builder. Fields never set keep Java defaults: null references and zero ints.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * Builds the EntryItem of a list row.
 */
public final class EntryItemModel {
    private EntryItemModel() {
    }

    public static final class Builder {
        private final EntryItem item = new EntryItem();

        public Builder setTitle(CharSequence title) {
            item.title = title;
            return this;
        }

        /** Null hides the description. */
        public Builder setDescription(String description) {
            item.description = description;
            return this;
        }

        /** Null hides the date. */
        public Builder setDate(Date date) {
            item.date = date;
            return this;
        }

        /**
         * Sets URL, signature and placeholder together. Every call overwrites all three, so when
         * only the URL changes, pass the current signature and placeholder again.
         */
        public Builder setImage(String url, Key signature, int placeholder) {
            item.imageUrl = url;
            item.imageSignature = signature;
            item.imagePlaceholder = placeholder;
            return this;
        }

        /**
         * As with setImage, the three media values are replaced as a group.
         */
        public Builder setMedia(String link, Key signature, int placeholder) {
            item.mediaLink = link;
            item.mediaSignature = signature;
            item.mediaPlaceholder = placeholder;
            return this;
        }

        public Builder setItemOptions(int itemOptions) {
            item.itemOptions = itemOptions;
            return this;
        }

        public Builder setItemStyle(int itemStyle) {
            item.itemStyle = itemStyle;
            return this;
        }

        public Builder setLayout(int layout) {
            item.layout = layout;
            return this;
        }

        public Builder setContext(Context context) {
            item.context = context;
            return this;
        }

        public Builder setPosition(int position) {
            item.position = position;
            return this;
        }

        public Builder setClickListener(ClickableItem listener) {
            item.clickListener = listener;
            return this;
        }

        public Builder setLongClickListener(LongClickableItem listener) {
            item.longClickListener = listener;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            item.accentColor = accentColor;
            return this;
        }

        public EntryItem build() {
            return item;
        }
    }
}
