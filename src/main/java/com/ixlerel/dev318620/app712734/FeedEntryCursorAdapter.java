/*
 * Turns each row of an entries cursor into an EntryItemModel for a list, reading the title,
 * summary and pubdate columns, plus media_link or thumb when media is shown. buildItem maps one
 * row at a given position and registers this adapter as both click and long-click handler. Those
 * handlers look the row up again by adapter position and forward the cursor and position to the
 * listeners given to the constructor. The pubdate string doubles as the Glide cache signature for
 * images, and list updates are diffed through CursorDiffCallback.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;
import com.ixlerel.dev318620.app712734.ConfigHolder.Defaults;

import java.util.Date;

public final class FeedEntryCursorAdapter extends BaseCursorAdapter implements ClickableItem, LongClickableItem {
    /**
     * Colour 0 is fully transparent ARGB, so this single shared drawable draws nothing.
     */
    protected static ColorDrawable transparentDrawable = new ColorDrawable(0);
    // Images embedded in entry titles are replaced by an empty drawable.
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return FeedEntryCursorAdapter.transparentDrawable;
        }
    };
    protected boolean showMedia;
    protected boolean expanded;
    /**
     * Starts false; when true and media_link is non-empty, the media link itself becomes the image
     * instead of thumb.
     */
    protected boolean useMediaLink;
    private int accentColor;
    private int placeholderIcon;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    /**
     * The theme's colorPrimary is resolved here as a fallback accent, used only when
     * Defaults.accentColor is 0.
     */
    public FeedEntryCursorAdapter(Context context, ItemClickListener clickListener, ItemLongClickListener longClickListener, boolean showMedia, String signature) {
        super(new LayoutSpec(R.layout.list_square_title_desc_date_01), signature);
        clickable = true;
        colorHelper.setColor(Defaults.accentColor);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.showMedia = showMedia;
        expanded = false;
        this.accentColor = ThemeUtils.resolveColor(context, R.attr.colorPrimary);
        this.placeholderIcon = R.drawable.ic_rss_feed_black_48dp;
    }

    /**
     * Null or empty dates give EmptySignature; any other date gives a key that changes with the
     * pubdate, so a new date forces Glide to reload the image.
     */
    private static Key signatureFor(String pubDate) {
        return (pubDate == null || pubDate.equals("")) ? com.bumptech.glide.signature.EmptySignature.obtain() : new com.bumptech.glide.signature.StringSignature(pubDate);
    }

    @Override
    public final EntryItem buildItem(Context context, Cursor cursor, int position) {
        // A null cursor yields no item rather than an exception.
        if (cursor == null) return null;

        String imageUrl = null;
        String contentUrl;
        String mediaLink = null;

        // Media columns are read only when showMedia is set; otherwise imageUrl and mediaLink stay
        // null.
        if (showMedia) {
            contentUrl = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            mediaLink = contentUrl;
            // An empty media_link with useMediaLink true still falls back to the thumb column.
            if (useMediaLink && contentUrl != null && !contentUrl.equals("")) {
                imageUrl = contentUrl;
            } else {
                imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            }
        }

        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        Spanned htmlTitle = Html.fromHtml(title, imageGetter, null);

        String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        if (summary != null) {
            // The summary is dropped when it is empty or only repeats the plain title text, e.g.
            // title "<b>News</b>" with summary "News".
            if (summary.equals(htmlTitle.toString()) || summary.equals("")) {
                summary = null;
            } else {
                // Only leading whitespace is stripped; trailing whitespace is kept.
                summary = summary.replaceAll("^\\s+", "");
            }
        }

        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        Date date = null;
        // The date is parsed only for a non-empty string; otherwise it stays null.
        if (pubDate != null && !pubDate.equals("")) {
            date = DateUtils.parseDate(pubDate);
        }

        return new EntryItemModel.Builder()
                .setTitle(htmlTitle)
                .setDescription(summary)
                .setDate(date)
                .setImage(imageUrl, signatureFor(pubDate), placeholderIcon)
                .setMedia(mediaLink, signatureFor(pubDate), placeholderIcon)
                .setItemOptions(itemOptions)
                .setItemStyle(itemStyle)
                .setLayout(layoutSpec.layout)
                .setContext(context)
                .setPosition(position)
                .setClickListener(this)
                .setLongClickListener(this)
                .setAccentColor(Defaults.accentColor != 0 ? Defaults.accentColor : this.accentColor).build();
    }

    @Override
    public final boolean handleLongClick(ItemViewHolder holder) {
        // Position is read at click time, so the cursor row matches the item's current place after
        // list changes.
        int position = holder.getAdapterPosition();
        Cursor cursor = getCursorAt(position);
        // Returns true, marking the long click as consumed, only when a listener exists.
        if (longClickListener != null) {
            longClickListener.onLongClick(cursor, position);
            return true;
        }
        return false;
    }

    @Override
    public final void onItemClick(View view, ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        Cursor cursor = getCursorAt(position);
        if (clickListener != null) {
            clickListener.onItemClick(cursor, position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public interface ItemLongClickListener {
        void onLongClick(Cursor cursor, int position);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldCount, int newCount) {
        return android.support.v7.util.DiffUtil.calculateDiff(new CursorDiffCallback(oldCursor, newCursor, oldCount, newCount), false);
    }
}
