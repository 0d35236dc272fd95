/*
 * A plain ViewPager subclass with the two constructors used from code and from XML inflation. It
 * adds no behaviour, so all paging and scrolling are ViewPager's own.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the feed's detail screen (rss_details_main); each page holds a WebView, which
 * ViewPager lets scroll sideways before it pages.
 */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context) {
        super(context);
    }

    /**
     * The constructor the layout inflater calls when the pager is declared in XML.
     */
    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
