/*
 * Detail screen that pages through a feed's entries with a ViewPager, one RSSContentFragment per
 * cursor row. ClassicPagerAdapter builds each page from the row's title, link, content and a
 * formatted publish date. The options menu omits refresh when refresh is disabled or the visible
 * entry has no link.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

public class RSSClassicContentActivity extends RSSContentActivity {

    public final class ClassicPagerAdapter extends CursorPagerAdapter {
        public ClassicPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        @Override
        public final Fragment createFragment(final Cursor cursor) {
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
            final String content = RSSClassicContentActivity.getItemContent(cursor);
            String date = "";
            final String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            if (pubDate != null && !pubDate.equals("")) {
                final Date dateTime = DateUtils.parseDate(pubDate);
                final Date currentDateTime = new Date();
                date = dateTime != null ? DateUtils.formatDate(dateTime, currentDateTime) : "";
            }
            return RSSContentFragment.newInstance(title, link, content, date, refreshEnabled);
        }
    }

    @Override
    protected final CursorPagerAdapter createPagerAdapter() {
        return new ClassicPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager getViewPager() {
        // The cast requires the layout set in setContentView to hold a WebViewPager with id pager.
        return (WebViewPager) this.findViewById(R.id.pager);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Returns no parent class names.
        return new String[]{};
    }

    @Override
    protected final int getOptionsMenuResId() {
        // Moves the shared cursor to the visible page before reading its link, so the cursor is
        // left at that position afterwards.
        String link = "";
        final Cursor cursor = cursorSource.getCursor();
        if(cursor != null && viewPager != null) {
            cursor.moveToPosition(viewPager.getCurrentItem());
            link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        }
        return (!refreshEnabled || link == null || link.equals("")) ? R.menu.rss_content_options_menu_no_refresh : R.menu.rss_content_options_menu;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "RSS Content";
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_details_main);
    }
}
