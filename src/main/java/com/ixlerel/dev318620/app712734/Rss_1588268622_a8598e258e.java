/*
 * Sets up RSSActivityBase for one feed. It supplies the feed URL and title from string resources,
 * the link action, media support, the adapter, grid layout values, the detail activity class and
 * the up intent. It links a SwipeRefreshLayout, when the layout has one, to loadFeed(true) and to
 * the base class's refresh start and stop hooks.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1588268622_a8598e258e
    extends RSSActivityBase
{

    /**
     * Static and made lazily on the first call to getItemBindingUtils; every instance of this
     * activity then shares it.
     */
    private static RssItemBindingUtils itemBindingUtils = null;

    /**
     * Static and shared by every instance; isParentReachable uses it.
     */
    private static AndromoActivity.MaterialThemeChecker materialThemeChecker = new AndromoActivity.MaterialThemeChecker();



    @Override
    protected final int getLinkAction() {
        return linkAction;
    }
    /**
     * Returned unchanged by getLinkAction above.
     */
    int linkAction = LinkAction.VIEW_IN_APP;

    @Override
    protected final String getFeedUrl()
    {
        // The feed address comes from a string resource, not from code.
        return getString(R.string.Rss_1588268622_a8598e258e_rss_feed_url);
    }

    /**
     * Read by isMediaSupported and also handed to the adapter in createAdapter.
     */
    private boolean mediaSupported = true;

    @Override
    protected final boolean isMediaSupported() {
        return mediaSupported;
    }

    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // mediaSupported is passed through to the adapter, along with "16:9" as the item aspect ratio
        // string.
        return new FeedEntryCursorAdapter(this, this, this, mediaSupported, "16:9");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1588268622_a8598e258e_activity_title);

        // Looked up only after super.onCreate has returned.
        swipeRefresh = findViewById(R.id.swipe_container);

        // The layout may lack swipe_container. For that reason onRefreshStarted and onRefreshStopped
        // also check for null.
        if (swipeRefresh != null) {

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public final void onRefresh() {

                    // A pull gesture starts a reload through the base class's loadFeed with true.
                    loadFeed(true);
                }
            });

        }


    }

    @Override
    protected void setContentView() {

        // Inflates rss_main, the layout in which swipe_container is looked up.
        setContentView(R.layout.rss_main);
    }

    @Override
    protected final String getActivityType() {
        return "RSS";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Rss_1588268622_a8598e258e_activity_title);
    }


    @Override
    protected final void onRefreshStopped() {

        if (swipeRefresh != null) {

            // Stops the spinner that onRefreshStarted turned on.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected final void onRefreshStarted() {

        if (swipeRefresh != null) {

            swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected float getDecorationSize() {
        return 4f;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new RssItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        // The grid values returned here and below are consumed by the base class: 4 columns, at
        // most 5 spans in landscape and 4 in portrait, at least 4 spans, and a minimum span size
        // of 180.
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0f;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180.0f;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from the activity_000_classes array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent()
    {
        final Intent intent = new Intent(this, Rss_1588268622_a8598e258e.class);
        // With CLEAR_TOP, an instance of this activity already on the back stack is brought
        // forward and the activities above it are finished. The HomeAsUp extra marks the launch as
        // upward navigation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("HomeAsUp", true);

        return intent;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Reachable only when the checker finds the parent layout style "material".
        return materialThemeChecker.isParentLayoutStyle(this, "material");
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);

        // This menu is inflated before the base class adds its own items.
        return super.onCreateOptionsMenu(menu);
    }

}
