/*
 * Plain holder of one row's display data that does no checking of its own. Its fields are
 * package-private, so only code in this package fills or reads them.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * What one list row shows, and who takes its taps; made by EntryItemModel.Builder.
 */
public final class EntryItem {
    CharSequence title;
    String description;
    Date date;
    /** The image's URL (null: the placeholder), its Glide signature and its placeholder. */
    String imageUrl;
    Key imageSignature;
    int imagePlaceholder;
    String mediaLink;
    Key mediaSignature;
    int mediaPlaceholder;
    int itemOptions;
    int itemStyle;
    int layout;
    Context context;
    int position;
    ClickableItem clickListener;
    LongClickableItem longClickListener;
    int accentColor;

    EntryItem() {
    }
}
